/*
 * A read-only view of one Wi-Fi scan: when it happened, the connected network and the networks
 * seen, plus the mobility, location and data SIM state at that moment.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * One Wi-Fi scan as the scan rows take it in.
 */
interface ScanWifiInfo {
    fun getDate(): WeplanDate
    fun getWifiData(): WifiData?
    fun getScanWifiList(): List<WifiScanItem>
    fun getMobilityStatus(): MobilityStatus
    fun getLocation(): CellUserLocation?

    /**
     * The number of networks the scan saw, which may be more than the list keeps.
     */
    fun getTotalWifiCount(): Int
    fun getDataSimConnectionStatus(): DataSimConnectionStatus
}
