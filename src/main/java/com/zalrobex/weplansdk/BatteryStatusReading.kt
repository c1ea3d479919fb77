/*
 * Reports one battery reading: time spent charging, full, discharging and not charging, the
 * lowest, highest, first and last levels, and the cell seen in each of those four states, each of
 * which may be null, plus the data SIM's status.
 */
package com.zalrobex.weplansdk

/**
 * One battery reading: time spent in each charge state, levels, and the cell seen in each state.
 */
interface BatteryStatusReading {
    fun getChargingTime(): Long
    fun getFullTime(): Long
    fun getDischargingTime(): Long
    fun getNotChargingTime(): Long
    fun getMinBattery(): Int
    fun getMaxBattery(): Int
    fun getBatteryStart(): Int
    fun getBatteryEnd(): Int
    fun getCellCharging(): CellData2?
    fun getCellFull(): CellData2?
    fun getCellDischarging(): CellData2?
    fun getCellNotCharging(): CellData2?
    fun getDataSimConnection(): DataSimConnectionStatus
}
