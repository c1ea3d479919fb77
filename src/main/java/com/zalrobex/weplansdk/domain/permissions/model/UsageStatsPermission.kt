/*
 * Reports whether the app may read usage statistics by asking AppOpsManager about the app's own
 * uid and package. Availability needs Lollipop or later plus an activity that resolves the
 * usage-access settings intent. isGranted checks availability first, then logs any exception and
 * turns it into false, so callers always receive a plain boolean.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DeviceCompat

class UsageStatsPermission(val context: Context): PermissionChecker {

    override val isAvailable: Boolean
        get() = DeviceCompat.isLollipopOrAbove() && isUsageSettingsResolvable()

    private fun isUsageSettingsResolvable(): Boolean {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        return intent.resolveActivity(context.packageManager) != null
    }

    override val permissionActivityPath: String
        get() = Settings.ACTION_USAGE_ACCESS_SETTINGS

    override val isGranted: Boolean
        get() = if (isAvailable) {
            try {
                isUsageStatsOpAllowed()
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.error(e,"Error trying to get if permission is granted")
                false
            } catch (ex: Exception) {
                Logger.error( ex,"Error trying to get if permission is granted. Better if you don't see me")
                false
            }
        } else false

    @Throws(PackageManager.NameNotFoundException::class)
    private fun isUsageStatsOpAllowed(): Boolean {
        // The uid comes from the installed application info, and getApplicationInfo throws
        // NameNotFoundException when the package lookup fails, which isGranted catches.
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
        val appOpsManager = context
            .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            applicationInfo.uid, applicationInfo.packageName
        )
        // MODE_DEFAULT counts as not granted here.
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
