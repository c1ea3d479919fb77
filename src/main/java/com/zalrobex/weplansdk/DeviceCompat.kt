/*
 * Answers OS version and device settings questions so callers can branch on them without repeating
 * Build.VERSION checks. Most checks compare SDK_INT with a version code.
 * isNotificationAccessEnabled instead reads a secure setting through the application context, and
 * shouldScheduleRestart reuses isLollipopOrAbove.
 */
package com.zalrobex.weplansdk

import android.content.ComponentName
import android.os.Build
import android.provider.Settings

/**
 * Device and OS version facts. Checks that need a context read ContextProvider.applicationContext
 * and answer false while it is not set.
 */
object DeviceCompat {

    private const val ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners"

    fun isLollipopOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * Notification listeners exist from Jelly Bean MR2 (API 18).
     */
    fun isNotificationPermissionSupported(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    /**
     * True when one of the app's components is among the enabled notification listeners.
     */
    fun isNotificationAccessEnabled(): Boolean {
        val context = ContextProvider.applicationContext ?: return false
        // The setting holds the enabled listeners as flattened component names; a null value, as
        // when the setting has none, means no access.
        val listeners = Settings.Secure.getString(context.contentResolver, ENABLED_NOTIFICATION_LISTENERS)
            ?: return false
        // Entries are split on ':' and any entry that does not parse as a component name is
        // dropped. Any component of this package counts, e.g. "com.a/.L:com.b/.M" gives true for
        // package com.b.
        return listeners.split(":")
            .mapNotNull { ComponentName.unflattenFromString(it) }
            .any { it.packageName == context.packageName }
    }

    /**
     * Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS is public from Lollipop MR1 (API 22).
     */
    fun supportsNotificationSettings(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1

    /**
     * The restart job runs on JobScheduler, which exists from Lollipop.
     */
    fun shouldScheduleRestart(): Boolean = isLollipopOrAbove()
}
