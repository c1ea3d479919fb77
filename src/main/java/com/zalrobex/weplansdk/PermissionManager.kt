/*
 * Resolves a WeplanPermission to its current state. check reports the state to a
 * WeplanPermissionAskListener, and isGranted returns it as a Boolean. Both ask getSpecialChecker
 * first. Only permissions without a special checker go on to the manifest grant flags and, in
 * check, to the request history that PermissionRequester keeps in preferences. The listener
 * outcome therefore depends on PermissionRequester having been used to ask.
 */
package com.zalrobex.weplansdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.permissions.PermissionRepository
import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission
import com.zalrobex.weplansdk.domain.permissions.model.PermissionChecker
import com.zalrobex.weplansdk.domain.permissions.model.PermissionInfo
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener

/**
 * Reads the real state of a permission. Special permissions go through their PermissionChecker,
 * runtime permissions through the app's manifest (package info) and what PermissionRequester
 * recorded when it asked.
 */
object PermissionManager {

    /**
     * Calls exactly one listener method.
     */
    fun check(activity: Activity, permission: WeplanPermission, listener: WeplanPermissionAskListener) {
        val checker = getSpecialChecker(activity, permission)
        if (checker != null) {
            // isAvailable is tested first, so on an OS without the feature the listener hears "not
            // compatible" even where isGranted would say otherwise.
            when {
                checker.isAvailable.not() -> listener.onPermissionNotOSCompatible(permission)
                checker.isGranted -> listener.onPermissionGranted(permission)
                else -> listener.onNeedPermission(permission)
            }
            return
        }
        when {
            isGranted(activity, permission) -> listener.onPermissionGranted(permission)
            PermissionRequester.wasRequested(activity, permission.value) -> {
                if (shouldShowRationale(activity, permission)) {
                    listener.onPermissionPreviouslyDenied(permission)
                } else {
                    // Asked before and no rationale wanted: the user chose "don't ask again".
                    listener.onPermissionDisabled(permission)
                }
            }
            else -> listener.onNeedPermission(permission)
        }
    }

    fun isGranted(context: Context, permission: WeplanPermission): Boolean {
        // A special permission never reaches the manifest lookup, so its grant state comes only
        // from its checker.
        getSpecialChecker(context, permission)?.let { return it.isGranted }
        return try {
            ManifestPermissionRepository(context).isGranted(permission.value)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error(e, "Error reading permissions of ${context.packageName}")
            false
        }
    }

    private fun shouldShowRationale(activity: Activity, permission: WeplanPermission): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                activity.shouldShowRequestPermissionRationale(permission.value)
    }

    /**
     * Each call builds a new checker for usage stats and apps usage, while notification uses one
     * shared object. Every other permission gives null and takes the runtime path.
     */
    private fun getSpecialChecker(context: Context, permission: WeplanPermission): PermissionChecker? {
        return when (permission) {
            WeplanPermission.USAGE_STATS -> UsageStatsPermission(context)
            WeplanPermission.APPS_USAGE -> MarketSharePermission(context)
            WeplanPermission.NOTIFICATION -> NotificationPermission
            else -> null
        }
    }

    /**
     * Notification access, granted by the user in the notification listener settings.
     */
    private object NotificationPermission : PermissionChecker {
        override val isAvailable: Boolean
            get() = DeviceCompat.isNotificationPermissionSupported()

        /**
         * Tests isAvailable first so that the secure setting is never read on an OS without
         * notification listeners.
         */
        override val isGranted: Boolean
            get() = isAvailable && DeviceCompat.isNotificationAccessEnabled()

        override val permissionActivityPath: String
            get() = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
    }

    /**
     * The permissions that the app's manifest requests, with their current grant flags.
     */
    internal class ManifestPermissionRepository(private val context: Context) : PermissionRepository {
        override fun getPermissionList(): List<PermissionInfo> {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            // requestedPermissions is null when the manifest requests no permissions, which gives
            // an empty list.
            val names = packageInfo.requestedPermissions ?: return emptyList()
            val flags = packageInfo.requestedPermissionsFlags
            // The flags run parallel to the names by index, and GRANTED is one bit within them.
            // Names [A, B] with flags [GRANTED, 0] give A granted and B not, and null flags leave
            // every permission ungranted.
            return names.mapIndexed { index, name ->
                val granted = flags != null &&
                        (flags[index] and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
                ManifestPermission(name, granted)
            }
        }
    }

    private class ManifestPermission(
        override val name: String,
        override val isGranted: Boolean
    ) : PermissionInfo
}
