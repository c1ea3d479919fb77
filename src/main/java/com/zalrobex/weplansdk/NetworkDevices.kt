/*
 * Read-only view of one network device capture. The IP, Wi-Fi data and device list are always
 * present, while location and settings may be null.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The devices found on the current network at one moment, as the network devices rows take it in.
 */
interface NetworkDevices {
    val date: WeplanDate
    val ip: String
    val wifiData: WifiData
    val location: CellUserLocation?
    val devices: List<Device>
    val settings: NetworkSettings?
    val dataSimConnectionStatus: DataSimConnectionStatus
}
