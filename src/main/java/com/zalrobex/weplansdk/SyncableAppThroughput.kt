/*
 * Adds the line plan relation and the SDK version stamps to app throughput data.
 */
package com.zalrobex.weplansdk

/**
 * An app throughput stored for a line plan, stamped with the SDK version that stored it.
 */
interface SyncableAppThroughput : AppThroughputData {
    fun getRelationLinePlanId(): Int
    fun getSdkVersion(): Int
    fun getSdkVersionName(): String
}
