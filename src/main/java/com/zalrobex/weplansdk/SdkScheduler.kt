/*
 * Schedules a repeating inexact alarm that starts TardisService with the keep-alive action. One
 * scheduler per process holds the application context. Calling start again only refreshes the same
 * alarm, because the request code, intent and flags stay the same.
 */
package com.zalrobex.weplansdk

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.zalrobex.weplansdk.service.TardisService

/**
 * Sends the keep-alive to TardisService every fifteen minutes through the alarm manager.
 */
internal class SdkScheduler private constructor(private val context: Context) {

    /**
     * Setting the alarm again with the same PendingIntent replaces the earlier one.
     */
    fun start() {
        val intent = Intent(context, TardisService::class.java).setAction(TardisKeepAlive.getAction())
        // FLAG_IMMUTABLE exists from Android 6. Apps that target Android 12 or later must give a
        // mutability flag, or creating the PendingIntent fails.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getService(context, REQUEST_CODE, intent, flags)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // ELAPSED_REALTIME counts time since boot and does not wake the device, so an alarm that
        // falls due while the device sleeps waits for the next wake. The first alarm comes about
        // fifteen minutes after start, and the system may shift every alarm.
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
            AlarmManager.INTERVAL_FIFTEEN_MINUTES,
            pendingIntent
        )
    }

    companion object {
        private const val REQUEST_CODE = 2707

        private var instance: SdkScheduler? = null

        @Synchronized
        fun getInstance(context: Context): SdkScheduler =
            instance ?: SdkScheduler(context.applicationContext ?: context).also { instance = it }
    }
}
