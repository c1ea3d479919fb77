/*
 * Extends NetworkCellData with what a per-cell usage row adds: the line plan, granularity, SDK
 * version number and name, a reconnection counter and the date of its first sample.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Usage accumulated on one cell for a line plan and granularity, with the state of its latest
 * sample.
 */
interface CellDataInfo : NetworkCellData {
    val idRelationLinePlan: Int
    val sdkVersion: Int
    val sdkVersionName: String
    val granularity: Int
    val reconnectionCounter: Int

    /**
     * When the first sample on this cell was taken.
     */
    fun getFirstCellDate(): WeplanDate
}
