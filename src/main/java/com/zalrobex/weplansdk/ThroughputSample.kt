/*
 * A read-only traffic sample: its time, duration and byte count, the network, connection, cell and
 * Wi-Fi state, and the settings and session stats. It also gives the mobility status, the
 * foreground app and the data SIM state.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The device's whole traffic over a time span, with the state it was measured in.
 */
interface ThroughputSample {
    val type: Type

    fun weplanDate(): WeplanDate
    fun duration(): Long
    fun bytes(): Long
    fun networkType(): NetworkType
    fun connectionType(): ConnectionType
    fun cellData(): CellData2
    fun wifiData(): WifiData?
    fun settings(): SettingsInfo
    fun sessionStats(): SessionStats?
    fun mobilityStatus(): MobilityStatus
    fun foregroundAppPackage(): String
    fun dataSimConnectionStatus(): DataSimConnectionStatus

    /**
     * Kind of sample, stored as its value.
     */
    enum class Type(val value: Int) {
        /**
         * Unknown is the only entry, so fromValue gives it for every value, 0 or any other.
         */
        Unknown(0);

        companion object {
            /**
             * A value that names no type gives Unknown.
             */
            fun fromValue(value: Int): Type = entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
