/*
 * Adds to CallData the id of the line plan the call belongs to and a list built from its cells.
 */
package com.zalrobex.weplansdk

/**
 * A stored call: its data plus the line plan it belongs to.
 */
interface CallInfo : CallData {
    val idRelationLinePlan: Int

    /**
     * The start and end cell data that are present, start first.
     */
    fun getCellDataList(): List<CellData2>
}
