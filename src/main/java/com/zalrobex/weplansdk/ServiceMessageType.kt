/*
 * Message codes the service sends to the host. Init is 1.
 */
package com.zalrobex.weplansdk

/**
 * Message codes (Message.what) TardisService sends to the host process.
 */
enum class ServiceMessageType(val code: Int) {
    Init(1)
}
