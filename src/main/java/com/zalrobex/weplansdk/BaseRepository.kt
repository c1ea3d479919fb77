/*
 * Base for repositories of dated mobility items: subclasses implement save, and both the snapshot
 * and the status are read from the item with the latest date in the data source.
 */
package com.zalrobex.weplansdk

/**
 * Saves SNAPSHOTs and reads the stored ITEMs of a data source back; the newest item is the one
 * with the latest date.
 */
abstract class BaseRepository<SNAPSHOT, ITEM : DatedItem>(private val dataSource: MobilityDataSource<ITEM>) {

    abstract fun save(snapshot: SNAPSHOT)

    open fun getSnapshot(): MobilityInfo = MobilityInfo(newest())

    /**
     * With no items, the status is UNKNOWN with no end date.
     */
    open fun getStatus(): MobilityReport =
        newest()?.let { MobilityReport(it.mobilityStatusTo, it.endDate) } ?: MobilityReport(MobilityStatus.UNKNOWN, null)

    /**
     * Reads every item on each call and keeps the largest date in millis; an empty source gives
     * null, and on equal dates the first item found wins.
     */
    private fun newest(): ITEM? = dataSource.getAll().maxByOrNull { it.date.millis }
}
