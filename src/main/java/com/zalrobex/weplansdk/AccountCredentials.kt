/*
 * Reads the stored account credentials, each possibly null, and the date the account was created.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The account's username and password, and when the account was created.
 */
interface AccountCredentials {
    fun getUsername(): String?

    fun getPassword(): String?

    fun getCreationDate(): WeplanDate
}
