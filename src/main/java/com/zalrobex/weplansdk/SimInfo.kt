/*
 * A read-only SIM record: the account, line plan and device ids it is linked to, when it was
 * created, and its operator codes, names and identifiers.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A SIM with the account ids it belongs to.
 */
interface SimInfo {
    fun getWeplanAccountId(): Int

    fun getRelationLinePlanId(): Int

    fun getRelationWeplanDeviceId(): Int

    fun getCreationDate(): WeplanDate

    fun getMcc(): Int

    fun getMnc(): Int

    fun getCountryIso(): String

    fun getCarrierName(): String

    fun getDisplayName(): String

    fun getIccId(): String

    fun getSubscriberId(): String
}
