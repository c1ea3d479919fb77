/*
 * Public entry point. enable stores the credentials and starts the SDK, and isEnabled checks the
 * stored account. Settings.Notification caches the notification safe mode preference.
 */
package com.zalrobex.weplansdk

import android.content.Context

object WeplanSdk {

    /**
     * True when the stored SDK account has a client id.
     */
    fun isEnabled(context: Context): Boolean =
        !context.getRepositoryInjector().getSdkAccountRepository().getAccount()?.getClientId().isNullOrBlank()

    /**
     * Stores the SDK account and initializes the SDK, which starts the data service.
     */
    fun enable(context: Context, clientId: String, clientSecret: String) {
        // The account is saved before initialize because initialize checks isEnabled against the
        // stored row. With a blank clientId, initialize keeps the context but starts nothing.
        context.getRepositoryInjector().getSdkAccountRepository().saveAccount(object : SdkConfigReadable {
            override fun getClientId(): String = clientId

            override fun getClientSecret(): String = clientSecret
        })
        WeplanSdkInitializer.initialize(context)
    }

    object Settings {

        /**
         * Notification settings. The safe mode value is read from the stored preference on first
         * use and again on each refresh.
         */
        class Notification(private val context: Context) {

            /**
             * Volatile, so a value written by refresh on one thread is seen by reads on another.
             */
            @Volatile
            private var safeMode: Boolean? = null

            /**
             * A null cache triggers a read that also fills the cache. For example, the first call
             * reads the preference, and later calls return the cached value until refresh runs.
             */
            fun isSafeModeEnabled(): Boolean = safeMode ?: readSafeMode()

            fun refresh() {
                readSafeMode()
            }

            private fun readSafeMode(): Boolean =
                PreferencesManagers.getPreferencesManager(context)
                    .getBooleanPreference(SAFE_MODE_KEY, false)
                    .also { safeMode = it }

            private companion object {
                const val SAFE_MODE_KEY = "sdk_notification_safe_mode"
            }
        }
    }
}
