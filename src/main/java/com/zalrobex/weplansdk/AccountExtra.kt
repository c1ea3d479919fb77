/*
 * Reads the remote integer ids tied to the account and its opt-in flag.
 */
package com.zalrobex.weplansdk

/**
 * The remote ids that belong to an account, and its opt-in.
 */
interface AccountExtra {
    fun getWeplanAccountId(): Int

    fun getRelationLinePlanId(): Int

    fun getRelationWeplanDeviceId(): Int

    fun isOptIn(): Boolean
}
