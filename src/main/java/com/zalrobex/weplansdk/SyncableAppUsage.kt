/*
 * A read-only usage row for one app in a period. It holds the app's uid, package and name and the
 * provider of its IP range. For each of Wi-Fi, 2G, 3G, 4G and unknown networks it gives bytes
 * received and sent, usage time and launches. It also records whether usage stats were available,
 * plus the SDK version and the data SIM state.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Per-app usage totals of one line plan, granularity and period, split by network.
 */
interface SyncableAppUsage {
    fun getRelationLinePlanId(): Int
    fun getGranularity(): Int
    fun getDate(): WeplanDate
    fun getAppUid(): Int
    fun getMnc(): Int
    fun getHasUsageStats(): Boolean
    fun getAppPackage(): String
    fun getAppName(): String
    fun getIdIpRange(): Int
    fun getProviderIpRange(): String
    fun getProviderRangeStart(): String
    fun getProviderRangeEnd(): String
    fun getBytesInWifi(): Long
    fun getBytesOutWifi(): Long
    fun getTimeUsageWifi(): Long
    fun getLaunchesWifi(): Int
    fun getBytesIn2G(): Long
    fun getBytesOut2G(): Long
    fun getTimeUsage2G(): Long
    fun getLaunches2G(): Int
    fun getBytesIn3G(): Long
    fun getBytesOut3G(): Long
    fun getTimeUsage3G(): Long
    fun getLaunches3G(): Int
    fun getBytesIn4G(): Long
    fun getBytesOut4G(): Long
    fun getTimeUsage4G(): Long
    fun getLaunches4G(): Int
    fun getBytesInUnknown(): Long
    fun getBytesOutUnknown(): Long
    fun getTimeUsageUnknown(): Long
    fun getLaunchesUnknown(): Int
    fun getSdkVersionName(): String
    fun getSdkVersion(): Int
    fun getDataSimConnection(): DataSimConnectionStatus
}
