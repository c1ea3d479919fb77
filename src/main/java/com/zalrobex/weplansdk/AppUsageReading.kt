/*
 * Feeds AppUsageAggregator.Accumulator.accumulate: each reading names its app by uid, name and
 * package, splits traffic into Wi-Fi and mobile bytes in each direction, and carries a flag from
 * hasUsageStatsPermission.
 */
package com.zalrobex.weplansdk

/**
 * One reading of an app's usage: its traffic on Wi-Fi and on mobile, time in use and launches.
 */
interface AppUsageReading {
    fun getAppUid(): Int
    fun getAppName(): String
    fun getAppPackage(): String
    fun hasUsageStatsPermission(): Boolean
    fun getWifiBytesIn(): Long
    fun getWifiBytesOut(): Long
    fun getMobileBytesIn(): Long
    fun getMobileBytesOut(): Long
    fun getTimeUsage(): Long
    fun getLaunches(): Int
}
