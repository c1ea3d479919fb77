/*
 * Reinitializes the SDK whenever this receiver gets a broadcast, ignoring the intent's action and
 * extras.
 */
package com.zalrobex.weplansdk.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.WeplanSdkInitializer

class UpgradeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Log.warning("WEPLAN SDK UpgradeReceiver onReceive")
        // The provider, boot receiver and restart job use this same entry point.
        WeplanSdkInitializer.initialize(context)
    }

}
