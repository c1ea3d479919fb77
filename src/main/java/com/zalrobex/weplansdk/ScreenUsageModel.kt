/*
 * A mutable screen usage window for one line plan. addLaunches and addDuration feed the launch and
 * duration totals that the getters report. sessionMax and sessionMin are writable bounds that any
 * holder of the model can change. The window is identified by its start, granularity and line
 * plan.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Screen usage of one line plan over the window that starts at getStart.
 */
interface ScreenUsageModel {
    var sessionMax: Long
    var sessionMin: Long

    fun getIdRelationLinePlan(): Int
    fun getStart(): WeplanDate
    fun getGranularity(): Int
    fun getSdkVersion(): Int
    fun getSdkVersionName(): String
    fun getMobilityStatus(): MobilityStatus
    fun getDataSimConnectionStatus(): DataSimConnectionStatus
    fun getLaunches(): Int
    fun getTotalDuration(): Long

    /**
     * The window start in its own timezone.
     */
    fun localDate(): WeplanDate = getStart().toLocalDate()

    fun addLaunches(launches: Int)
    fun addDuration(duration: Long)
}
