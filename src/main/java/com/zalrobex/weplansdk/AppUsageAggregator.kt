/*
 * Groups the accumulator contract for app usage: each reading is added together with the network
 * cell data it was taken on and an mnc value.
 */
package com.zalrobex.weplansdk

/**
 * Summing of app usage readings into per-period records.
 */
interface AppUsageAggregator {

    /**
     * A record that readings are added to, each on the network it was taken on.
     */
    interface Accumulator {
        fun accumulate(networkCellData: NetworkCellData, appUsage: AppUsageReading, mnc: Int)
    }
}
