/*
 * Adds the storage fields, the line plan id and the SDK version, to a throughput sample.
 */
package com.zalrobex.weplansdk

/**
 * A throughput sample stored for a line plan, stamped with the SDK version that stored it.
 */
interface GlobalThroughput : ThroughputSample {
    fun idRelationLinePlan(): Int
    fun sdkVersion(): Int
    fun sdkVersionName(): String
}
