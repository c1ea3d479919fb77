/*
 * Describes one finished call: real duration and its split across 2G, 3G, 4G, Wi-Fi and unknown
 * time, data usage, handover count, average dBm overall and per technology, VoWiFi availability at
 * start and end, and the network, connection and cell at both ends. The start and end cell data
 * may be null.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * One finished call as the call rows take it in.
 */
interface CallData {
    val durationReal: Long
    val dataUsage: Long
    val hasCsfb: Boolean
    val duration2G: Long
    val duration3G: Long
    val duration4G: Long
    val durationWifi: Long
    val durationUnknown: Long
    val handoverCount: Int
    val averageDbm: Double
    val averageDbmCdma: Double
    val averageDbmWcdma: Double
    val averageDbmLte: Double
    val averageDbmGsm: Double
    val vowifiAvailableStart: Boolean
    val vowifiAvailableEnd: Boolean

    fun getType(): CellType
    fun getStartDate(): WeplanDate
    fun getPhoneNumber(): String
    fun getNetworkStart(): NetworkType
    fun getConnectionStart(): ConnectionType
    fun getNetworkEnd(): NetworkType
    fun getConnectionEnd(): ConnectionType
    fun getCellDataStart(): CellData2?
    fun getCellDataEnd(): CellData2?
    fun getCountryCode(): String
}
