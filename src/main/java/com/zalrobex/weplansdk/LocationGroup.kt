/*
 * Read-only view of a group of Wi-Fi scans. duration is its only derived value: a start of 1,000
 * ms and an end of 61,000 ms give 60,000, and an end before the start gives a negative result.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The Wi-Fi scans taken around one location over a span of time.
 */
interface LocationGroup {
    fun startDate(): WeplanDate
    fun sampleDate(): WeplanDate
    fun endDate(): WeplanDate

    /**
     * Milliseconds from startDate to endDate.
     */
    fun duration(): Long = endDate().millis - startDate().millis

    fun wifiScanList(): List<WifiScanItem>
    fun location(): CellUserLocation
    fun count(): Int
    fun limitDistance(): Int
    fun minDistance(): Float
    fun maxDistance(): Float
    fun mobilityStatus(): MobilityStatus
    fun dataSimConnectionStatus(): DataSimConnectionStatus
}
