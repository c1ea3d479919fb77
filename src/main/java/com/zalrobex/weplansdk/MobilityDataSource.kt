/*
 * Storage contract for mobility snapshots; ITEM is the stored form, bound to DatedItem.
 */
package com.zalrobex.weplansdk

/**
 * Stores mobility snapshots and reads them back as ITEMs.
 */
interface MobilityDataSource<out ITEM : DatedItem> {
    fun insert(snapshot: MobilitySnapshot)

    fun getAll(): List<ITEM>
}
