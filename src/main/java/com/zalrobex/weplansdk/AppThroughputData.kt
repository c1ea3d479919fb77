/*
 * Describes the bytes one app received and sent over a span, with the network, connection,
 * mobility, cell and Wi-Fi state at that time, the provider IP range and the data SIM's status.
 * Session stats and Wi-Fi data may be null, while the cell data is always present.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * One app's throughput over a time span, with the network state it was measured on.
 */
interface AppThroughputData {
    fun getAppName(): String
    fun getAppPackage(): String
    fun getDuration(): Long
    fun getNetwork(): NetworkType
    fun getConnection(): ConnectionType
    fun getWeplanDate(): WeplanDate
    fun getBytesIn(): Long
    fun getBytesOut(): Long
    fun getIdIpRange(): Int
    fun getProviderIpRange(): String
    fun getHasUsageStats(): Boolean
    fun getSessionStats(): SessionStats?
    fun getMobility(): MobilityStatus
    fun getCellData(): CellData2
    fun getWifiData(): WifiData?
    fun getDataSimConnection(): DataSimConnectionStatus
}
