/*
 * Read-only view of one ping and the network, coverage, cell, Wi-Fi and SIM state around it.
 * Unlike the other records, its cell and Wi-Fi data are never null.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * One ping and the network state it was taken in, as the ping rows take it in.
 */
interface PingInfo {
    fun getDate(): WeplanDate
    fun getNetwork(): NetworkType
    fun getConnection(): ConnectionType
    fun getCellData(): CellData2
    fun getCoverage(): CoverageType
    fun getPingInfo(): PingInfoData
    fun getWifiInfo(): WifiData
    fun getDataSimConnectionStatus(): DataSimConnectionStatus
}
