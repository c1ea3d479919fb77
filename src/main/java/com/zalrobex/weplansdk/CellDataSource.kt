/*
 * Declares the row type that per-cell usage is built up in: each later sample is merged with
 * update, and incrementReconnectionCounter raises the row's counter.
 */
package com.zalrobex.weplansdk

/**
 * Source of the per-cell usage rows.
 */
interface CellDataSource {

    /**
     * A row that later samples of its cell are added to.
     */
    interface Updatable {
        fun update(networkCellData: NetworkCellData)
        fun incrementReconnectionCounter()
    }
}
