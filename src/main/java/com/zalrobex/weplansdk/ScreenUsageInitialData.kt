/*
 * Holds the launch count, the total duration, and the mobility and data SIM state a screen usage
 * window opens with.
 */
package com.zalrobex.weplansdk

/**
 * The first values of a screen usage window.
 */
interface ScreenUsageInitialData {
    fun getLaunches(): Int
    fun getTotalDuration(): Long
    fun getMobilityStatus(): MobilityStatus
    fun getDataSimConnectionStatus(): DataSimConnectionStatus
}
