/*
 * Receives the init outcome: success, or the WeplanSdkException that init failed with.
 */
package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.init.WeplanSdkException

internal interface SdkInitListener {
    fun onSdkInitOk()

    fun onSdkInitError(error: WeplanSdkException)
}
