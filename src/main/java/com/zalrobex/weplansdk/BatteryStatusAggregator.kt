/*
 * Groups the accumulator contract that battery readings are added to.
 */
package com.zalrobex.weplansdk

/**
 * Summing of battery readings into per-period records.
 */
interface BatteryStatusAggregator {

    /**
     * A record that battery readings are added to.
     */
    interface Accumulator {
        fun accumulate(batteryStatus: BatteryStatusReading)
    }
}
