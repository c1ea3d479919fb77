package com.zalrobex.weplansdk

/**
 * The newest stored mobility snapshot, null when none is stored.
 */
class MobilityInfo(val snapshot: MobilitySnapshot?)
