/*
 * Turns an Activity and a choice of permissions into a request or a check, through a fluent chain
 * or a direct call. withActivity starts the chain with an ActivityBuilder. The builder can send a
 * whole list to RequestPermission.request. It can also go through withPermission and withListener
 * to a PermissionListenerBuilder, whose check passes its values to PermissionManager.check. The
 * builders only carry the Activity, permission and listener forward, and nothing runs until
 * requestPermissions or check is called. Separately, requestPermission routes one permission to a
 * system settings screen, to MarketSharePermission, or to PermissionRequester.
 */
package com.zalrobex.weplansdk.domain.permissions.usecase

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.provider.Settings
import com.zalrobex.weplansdk.DeviceCompat
import com.zalrobex.weplansdk.PermissionManager
import com.zalrobex.weplansdk.PermissionRequester
import com.zalrobex.weplansdk.domain.permissions.RequestPermission
import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener
import com.zalrobex.weplansdk.init.WeplanSdkException

object WeplanPermissionChecker {

    class ActivityBuilder(val activity: Activity) {

        /**
         * True only when DeviceCompat reports the permission as supported and notification access
         * is not already enabled, so an already enabled device never gets NOTIFICATION added.
         */
        private fun needsNotificationPermission(): Boolean {
            return DeviceCompat.isNotificationPermissionSupported()
                    && DeviceCompat.isNotificationAccessEnabled().not()
        }

        /**
         * Feeds the no-argument requestPermissions: the four base permissions in a fixed order,
         * plus NOTIFICATION last only when needsNotificationPermission is true.
         */
        private fun defaultPermissions(): List<WeplanPermission> {
            return mutableListOf<WeplanPermission>().apply {
                add(WeplanPermission.ACCESS_FINE_LOCATION)
                add(WeplanPermission.ACCESS_COARSE_LOCATION)
                add(WeplanPermission.READ_PHONE_STATE)
                add(WeplanPermission.USAGE_STATS)
                if (needsNotificationPermission()) {
                    add(WeplanPermission.NOTIFICATION)
                }
            }
        }

        fun requestPermissions() {
            requestPermissions(defaultPermissions())
        }

        fun requestPermissions(permissionList: List<WeplanPermission>) {
            RequestPermission.request(activity, permissionList)
        }

        /**
         * The varargs become a List, so all three overloads end in the same
         * RequestPermission.request call.
         */
        fun requestPermissions(vararg permissions: WeplanPermission) {
            requestPermissions(permissions.toList())
        }

        fun withPermission(permission: WeplanPermission): PermissionBuilder {
            return PermissionBuilder(activity, permission)
        }
    }

    class PermissionBuilder(val activity: Activity, val permission: WeplanPermission) {

        fun withListener(listener: WeplanPermissionAskListener): PermissionListenerBuilder {
            return PermissionListenerBuilder(
                activity,
                permission,
                listener
            )
        }

        /**
         * Each callback defaults to a no-op, so callers pass only the ones they need; because all
         * five share one function type, they must be passed by name to be matched safely.
         */
        fun withListener(
            onPermissionPreviouslyDenied: (WeplanPermission) -> Unit = {},
            onPermissionDisabled: (WeplanPermission) -> Unit = {},
            onPermissionGranted: (WeplanPermission) -> Unit = {},
            onPermissionNotOsCompatible: (WeplanPermission) -> Unit = {},
            onNeedPermission: (WeplanPermission) -> Unit = {}
        ): PermissionListenerBuilder {
            // Wraps the lambdas in an anonymous listener that forwards each callback to its
            // matching lambda, then reuses the listener overload; onPermissionNotOSCompatible maps
            // to the lambda spelled onPermissionNotOsCompatible.
            return withListener(object : WeplanPermissionAskListener {
                override fun onNeedPermission(permission: WeplanPermission) {
                    onNeedPermission(permission)
                }

                override fun onPermissionPreviouslyDenied(permission: WeplanPermission) {
                    onPermissionPreviouslyDenied(permission)
                }

                override fun onPermissionDisabled(permission: WeplanPermission) {
                    onPermissionDisabled(permission)
                }

                override fun onPermissionGranted(permission: WeplanPermission) {
                    onPermissionGranted(permission)
                }

                override fun onPermissionNotOSCompatible(permission: WeplanPermission) {
                    onPermissionNotOsCompatible(permission)
                }

            })
        }
    }

    class PermissionListenerBuilder(
        val activity: Activity,
        val permission: WeplanPermission,
        val listener: WeplanPermissionAskListener
    ) {
        /**
         * Gives the three collected values to PermissionManager.check; the builders before this
         * step only carry them.
         */
        fun check() {
            PermissionManager.check(activity, permission, listener)
        }
    }

    fun withActivity(activity: Activity): ActivityBuilder {
        return ActivityBuilder(activity)
    }

    /**
     * Only a PermissionNotAvailable exception leads to a request, using the permission it holds;
     * any other exception subtype returns without doing anything.
     */
    fun requestPermission(activity: Activity, sdkException: WeplanSdkException) {
        when(sdkException) {
            is WeplanSdkException.PermissionNotAvailable -> {
                requestPermission(activity, sdkException.weplanPermission)
            }
            else -> Unit
        }
    }

    /**
     * USAGE_STATS and NOTIFICATION are granted by the user on system settings screens, not through
     * the runtime dialog. APPS_USAGE records the consent. Every other permission goes through the
     * runtime request alone, with request code 0.
     */
    fun requestPermission(activity: Activity, permission: WeplanPermission) {
        when (permission) {
            WeplanPermission.USAGE_STATS -> {
                activity.openUsageAccessSettings()
            }
            WeplanPermission.APPS_USAGE -> {
                activity.requestAppsUsage()
            }
            WeplanPermission.NOTIFICATION -> {
                activity.openNotificationSettings()
            }
            else -> {
                PermissionRequester.requestPermissions(activity, arrayOf(permission.value), 0)
            }
        }
    }

    private fun Activity.openUsageAccessSettings() {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        startActivity(intent)
    }

    /**
     * When DeviceCompat.supportsNotificationSettings is false, no intent is started and the user
     * sees no screen.
     */
    private fun Activity.openNotificationSettings() {
        if (DeviceCompat.supportsNotificationSettings()) {
            val intent = Intent().apply {
                // The qualified this is needed because inside apply a plain this refers to the
                // Intent and not the Activity.
                val info: ApplicationInfo = this@openNotificationSettings.applicationInfo
                action = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
                // The package name goes in under two keys, and the uid is added as well.
                putExtra("app_package", info.packageName)
                putExtra("app_uid", info.uid)
                putExtra(Settings.EXTRA_APP_PACKAGE, info.packageName)
                // NEW_TASK with CLEAR_TASK starts the settings screen in a new task and clears any
                // task it would join.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
        }
    }

    /**
     * The APPS_USAGE consent is handled by MarketSharePermission.grantPermission.
     */
    private fun Activity.requestAppsUsage() {
        MarketSharePermission(this).grantPermission()
    }

}
