package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The mobility that the newest stored snapshot changed to and when it did; UNKNOWN and null when
 * no snapshot is stored.
 */
class MobilityReport(val mobilityStatus: MobilityStatus, val since: WeplanDate?)
