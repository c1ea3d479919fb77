/*
 * Read-only view of one network usage sample. Its Wi-Fi details are nullable and carry the
 * provider IP range, and WifiInfo can render itself as a Gson JsonObject.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonObject
import com.zalrobex.utils.date.WeplanDate

/**
 * One sample of network use: the cell, the Wi-Fi (if any), bytes and duration, and the network
 * and phone state when it was taken.
 */
interface NetworkCellData {
    val cell: CellData2
    val wifiInfo: WifiInfo?
    val bytesIn: Long
    val bytesOut: Long
    val durationInMillis: Long

    fun getNetworkType(): NetworkType
    fun getConnectionType(): ConnectionType
    fun getTimestamp(): WeplanDate
    fun getDataRoaming(): DataRoaming
    fun getDataSimConnectionStatus(): DataSimConnectionStatus
    fun getCallStatus(): CallStatus

    /**
     * The provider IP range a connection belongs to; idIpRange 0 means none is known.
     */
    interface IpRange {
        val idIpRange: Int
        val providerIpRange: String
        val providerRangeStart: String
        val providerRangeEnd: String
    }

    /**
     * Wi-Fi connection details: the SSID plus the IP range fields inherited from IpRange.
     */
    interface WifiInfo : IpRange {
        val wifiSsid: String

        fun toJson(): JsonObject

        companion object {
            /**
             * Writes the SSID and the four IP range fields as one flat object under their property
             * names, e.g. {"wifiSsid":..,"idIpRange":0,...} when no range is known.
             */
            fun toJson(wifiInfo: WifiInfo): JsonObject = JsonObject().apply {
                addProperty("wifiSsid", wifiInfo.wifiSsid)
                addProperty("idIpRange", wifiInfo.idIpRange)
                addProperty("providerIpRange", wifiInfo.providerIpRange)
                addProperty("providerRangeStart", wifiInfo.providerRangeStart)
                addProperty("providerRangeEnd", wifiInfo.providerRangeEnd)
            }
        }
    }
}
