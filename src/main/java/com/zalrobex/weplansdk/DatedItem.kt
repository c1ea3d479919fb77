/*
 * Adds the line plan id and SDK version to a mobility snapshot, and a date equal to startDate that
 * BaseRepository compares to find the newest item.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stored mobility snapshot of a line plan, dated by its start.
 */
interface DatedItem : MobilitySnapshot {
    val idRelationLinePlan: Int
    val sdkVersion: Int
    val sdkVersionName: String

    val date: WeplanDate get() = startDate
}
