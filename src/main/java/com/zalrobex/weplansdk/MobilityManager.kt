/*
 * Contract that pairs start with listener registration and a setter for the current mobility
 * status.
 */
package com.zalrobex.weplansdk

/**
 * Follows the device's mobility and tells its listeners of each change.
 */
interface MobilityManager {
    fun start()

    fun addListener(mobilityListener: MobilityListener)

    fun removeListener(mobilityListener: MobilityListener)

    fun setMobilityStatus(mobilityStatus: MobilityStatus)
}
