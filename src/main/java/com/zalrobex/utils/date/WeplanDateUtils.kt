/*
 * Supplies the process's timezone id, the current time and a fixed date-time format for
 * WeplanDate. The zone is cached once init runs and is kept current by a receiver for
 * timezone-change broadcasts; before init, every read falls back to the JVM default zone.
 */
package com.zalrobex.utils.date

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object WeplanDateUtils {

    private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Null until init; volatile because the receiver writes it on the main thread while other
     * threads read it.
     */
    @Volatile
    private var timezone: String? = null

    /**
     * Takes the device's timezone for the dates this process creates, and follows it when the
     * device's timezone changes. Later calls change nothing.
     */
    @Synchronized
    fun init(context: Context) {
        // Keeps a second call from registering another receiver; @Synchronized makes this check
        // and the set below one step across threads.
        if (timezone != null) return
        timezone = TimeZone.getDefault().id
        context.applicationContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Takes the zone id carried by the broadcast and falls back to the JVM default
                // when the extra is missing.
                timezone = intent?.getStringExtra(Intent.EXTRA_TIMEZONE) ?: TimeZone.getDefault().id
            }
        }, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }

    @JvmStatic
    fun localTimezone(): String = timezone ?: TimeZone.getDefault().id

    @JvmStatic
    fun nowMillis(): Long = System.currentTimeMillis()

    /**
     * The date and time of date in its own timezone.
     */
    @JvmStatic
    fun formatDateTime(date: WeplanDate): String =
        SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).apply {
            // A new formatter on each call, so no SimpleDateFormat is shared between threads;
            // Locale.US keeps the digits the same whatever the device locale.
            timeZone = TimeZone.getTimeZone(date.timezone)
        }.format(date.millis)
}
