/*
 * Restarts the SDK when this receiver gets a broadcast, passing its context to the shared
 * initializer.
 */
package com.zalrobex.weplansdk.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.WeplanSdkInitializer

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Log.info("Sdk should initialize using ContentProvider")
        // The intent is not checked, so any delivered action triggers initialization.
        WeplanSdkInitializer.initialize(context)
    }
}
