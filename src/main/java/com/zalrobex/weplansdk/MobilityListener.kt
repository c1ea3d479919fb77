/*
 * Callback that a MobilityManager calls with the new mobility status.
 */
package com.zalrobex.weplansdk

interface MobilityListener {
    fun onMobilityStatusChanged(mobilityStatus: MobilityStatus)
}
