/*
 * Read-only view of one device state snapshot. Cell data, Wi-Fi data and location are nullable, so
 * a snapshot may lack any of them, while every other part, lists included, is always given.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The device state at one moment, as the pos and active snapshot rows take it in.
 */
interface IndoorData {
    fun weplanDate(): WeplanDate
    fun networkType(): NetworkType
    fun connectionType(): ConnectionType
    fun cellData(): CellData2?
    fun wifiData(): WifiData?
    fun mobilityStatus(): MobilityStatus
    fun location(): CellUserLocation?
    fun battery(): BatteryInfo
    fun ringerMode(): RingerMode
    fun wifiScanList(): List<WifiScanItem>
    fun sensorStatusList(): List<SensorStatus>
    fun screenUsage(): ScreenUsage
    fun dataSimConnectionStatus(): DataSimConnectionStatus
}
