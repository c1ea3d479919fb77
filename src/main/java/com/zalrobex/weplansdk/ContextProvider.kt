/*
 * Keeps the process's application context once init runs, and answers whether the service
 * notification may be removed by reading the safe-mode setting.
 */
package com.zalrobex.weplansdk

import android.content.Context

/**
 * Keeps the application context of the process, set by ContextProvider.init.
 */
internal object ContextProvider {

    /**
     * Null until init; volatile so a context set on one thread is seen by the others.
     */
    @Volatile
    var applicationContext: Context? = null
        private set

    fun init(context: Context) {
        // Falls back to the given context when it has no application context, so the field is
        // non-null after init; a later call replaces the value.
        applicationContext = context.applicationContext ?: context
    }

    /**
     * The service notification may be removed only in safe mode, where the service already leaves
     * the notification while the screen is on.
     */
    fun canRemoveNotification(context: Context): Boolean =
        WeplanSdk.Settings.Notification(context).isSafeModeEnabled()
}
