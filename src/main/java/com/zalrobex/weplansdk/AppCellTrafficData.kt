/*
 * Describes one app's bytes in and out over a duration on a single cell, for a line plan, app uid
 * and granularity, together with the cell's type, identity, network and connection state and the
 * data SIM's status. The provider's IP range is given as one string and as a start and end, next
 * to its id, and the SDK version as both number and name.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * An app's traffic on one cell, for one line plan and granularity.
 */
interface AppCellTrafficData {
    val relationLinePlanId: Int
    val appUid: Int
    val appPackage: String?
    val appName: String?
    val cellId: Int
    val bytesIn: Long
    val bytesOut: Long
    val duration: Long
    val granularity: Int
    val idIpRange: Int
    val sdkVersion: Int
    val sdkVersionName: String

    fun getProviderIpRange(): String
    fun getProviderRangeStart(): String
    fun getProviderRangeEnd(): String
    fun getCellTypeEnumValue(): CellData2.Type
    fun getCellIdentity(): CellIdentityData
    fun getNetworkEnum(): NetworkType
    fun getConnectionType(): ConnectionType
    fun getTimestamp(): WeplanDate
    fun getDataSimConnection(): DataSimConnectionStatus
}
