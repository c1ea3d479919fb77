package com.zalrobex.utils.date

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object WeplanDateUtils {

    private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    private var timezone: String? = null

    /**
     * Takes the device's timezone for the dates this process creates.
     */
    fun init(context: Context) {
        timezone = TimeZone.getDefault().id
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
            timeZone = TimeZone.getTimeZone(date.timezone)
        }.format(date.millis)
}
