/*
 * Adds the line plan, granularity, date and SDK version stamps that identify a stored battery
 * reading.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Battery totals of one line plan, granularity and date, stamped with the SDK version that stored
 * them.
 */
interface SyncableBatteryStatus : BatteryStatusReading {
    fun getRelationLinePlanId(): Int
    fun getGranularity(): Int
    fun getWeplanDate(): WeplanDate
    fun getSdkVersion(): Int
    fun getSdkVersionName(): String
}
