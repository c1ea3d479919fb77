/*
 * Codes of the init result that TardisService reports to the host: success, error or settings.
 */
package com.zalrobex.weplansdk

/**
 * arg1 of an Init message from TardisService. No code is 0, so these messages differ from the
 * plain acknowledgement of the host's Init.
 */
enum class SdkInitEvent(val code: Int) {
    Ok(1),
    Error(2),
    Settings(3)
}
