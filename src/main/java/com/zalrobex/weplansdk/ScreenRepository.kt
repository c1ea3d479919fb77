/*
 * Turns the system's screen on and off broadcasts into ScreenState events. startDetection
 * registers a receiver on the given context and stopDetection removes it, so the two calls must
 * come in that order.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Screen events from the system's screen broadcasts: screen on is ACTIVE, screen off INACTIVE.
 */
internal class ScreenRepository(private val context: Context) : EventDetector<ScreenState>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> notifyEvent(ScreenState.ACTIVE)
                Intent.ACTION_SCREEN_OFF -> notifyEvent(ScreenState.INACTIVE)
            }
        }
    }

    override fun startDetection() {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        // The export flag exists from Android 13. Screen on and off are system broadcasts, so a
        // receiver that is not exported still gets them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    override fun stopDetection() {
        // This throws IllegalArgumentException when the receiver is not registered, so call it
        // only after startDetection.
        context.unregisterReceiver(receiver)
    }
}
