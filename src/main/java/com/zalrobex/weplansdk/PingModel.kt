/*
 * Adds the storage fields and the mobility, screen and call state at ping time to a ping, plus a
 * local-date view of its timestamp.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stored ping.
 */
interface PingModel : PingInfo {
    fun getIdRelationLinePlan(): Int
    fun getSdkVersion(): Int
    fun getSdkVersionName(): String

    /**
     * The ping's date in its own timezone.
     */
    fun getLocalDate(): WeplanDate = getDate().toLocalDate()

    fun getMobilityStatus(): MobilityStatus
    fun getScreenState(): ScreenState
    fun getCallStatus(): CallStatus
}
