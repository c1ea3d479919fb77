/*
 * Read-only view of one phone call, described twice over: the state at its start and end, and
 * figures over its whole length such as time per network, handovers and average signal. The start
 * and end cell data are nullable, and everything else is always given.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * One phone call as the phone call rows take it in.
 */
interface PhoneCall {
    /**
     * Null when the call was not tied to a line plan.
     */
    val idRelationLinePlan: Int?
    val type: CallType
    val startDate: WeplanDate
    val phoneNumber: String
    val networkStart: NetworkType
    val connectionStart: ConnectionType
    val networkEnd: NetworkType
    val connectionEnd: ConnectionType
    val hasCsfb: Boolean
    val cellDataStart: CellData2?
    val cellDataEnd: CellData2?
    val duration2G: Long
    /**
     * PhoneCallSnapshot sums the five duration fields to give the call's total length and its end
     * date.
     */
    val duration3G: Long
    val duration4G: Long
    val durationWifi: Long
    val durationUnknown: Long
    val handoverCount: Int
    val averageDbm: Double
    val averageDbmCdma: Double
    val averageDbmGsm: Double
    val averageDbmWcdma: Double
    val averageDbmLte: Double
    val isVowifiAvailableStart: Boolean
    val isVowifiAvailableEnd: Boolean
    val isVolteAvailableStart: Boolean
    val isVolteAvailableEnd: Boolean
    val isDualSim: Boolean
    val csfbTime: Long
    val offhookTime: Long
    val mobilityStart: MobilityStatus
    val mobilityEnd: MobilityStatus
    val voiceSimConnectionStatus: DataSimConnectionStatus
}
