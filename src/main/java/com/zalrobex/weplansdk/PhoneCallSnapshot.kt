/*
 * Adds the SDK version to a call and derives its end. A start of 1,000 ms with 500 ms on 2G and
 * 1,500 ms on 4G gives a totalDuration of 2,000 and an endDate of 3,000, in the start's timezone.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stored phone call. The dates and the total duration derive from the stored fields.
 */
interface PhoneCallSnapshot : PhoneCall {
    val sdkVersion: Int
    val sdkVersionName: String

    /**
     * The start of the call in its own timezone.
     */
    val date: WeplanDate
        get() = startDate.toLocalDate()

    /**
     * date, formatted.
     */
    val dateString: String
        get() = date.toString()

    /**
     * The sum of the per-network durations.
     */
    val totalDuration: Long
        get() = duration2G + duration3G + duration4G + durationWifi + durationUnknown

    /**
     * The start date moved on by totalDuration, in the start date's timezone.
     */
    val endDate: WeplanDate
        get() = WeplanDate(startDate.millis + totalDuration, startDate.timezone)

    /**
     * The start and end cell data that are present, start first.
     */
    val cellData: List<CellData2>
}
