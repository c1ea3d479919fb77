/*
 * Describes a stored access token: the token and refresh token, both nullable, an optional type
 * and the expiry as a WeplanDate.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * An access token with its refresh token, expiry and type.
 */
interface AccessTokenData {
    val type: String?

    fun getToken(): String?

    fun getRefreshToken(): String?

    fun getExpireDate(): WeplanDate
}
