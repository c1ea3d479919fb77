/*
 * Read-only view of one mobility stretch from startDate to endDate. The locations at either end
 * are nullable, so either one may be missing.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stretch of time that starts in [mobilityStatus] and ends when the mobility changes to
 * [mobilityStatusTo].
 */
interface MobilitySnapshot {
    val mobilityStatus: MobilityStatus
    val mobilityStatusTo: MobilityStatus
    val startDate: WeplanDate
    val endDate: WeplanDate
    val locationStart: CellUserLocation?
    val locationEnd: CellUserLocation?
    val dataSimConnectionStatus: DataSimConnectionStatus
}
