/*
 * Maps Message.what codes to event types both ways: code is used for sending and fromCode for
 * receiving. For example, code 3 gives NotifyMobilityStatusChange and 9 gives Unknown.
 */
package com.zalrobex.weplansdk

/**
 * Message codes (Message.what) the host process sends to TardisService.
 */
enum class MobilityEventType(val code: Int) {
    Unknown(0),
    Init(1),
    ReattachNotification(2),
    NotifyMobilityStatusChange(3);

    companion object {
        /**
         * Any code without an entry gives Unknown.
         */
        fun fromCode(code: Int): MobilityEventType = values().firstOrNull { it.code == code } ?: Unknown
    }
}
