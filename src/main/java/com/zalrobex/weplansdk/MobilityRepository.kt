/*
 * Saves mobility snapshots and answers with the newest one or its status summary.
 */
package com.zalrobex.weplansdk

interface MobilityRepository<out ITEM : DatedItem> {
    fun save(snapshot: MobilitySnapshot)

    fun getSnapshot(): MobilityInfo

    fun getStatus(): MobilityReport
}
