/*
 * Requests a list of permissions along two tracks. The first permission marked isSpecial is
 * checked through WeplanPermissionChecker, with a listener that acts only when the permission is
 * needed. Every non-special permission that is not yet granted goes to PermissionRequester in one
 * batch with request code 1987. Any special permission after the first one in the list is skipped.
 */
package com.zalrobex.weplansdk.domain.permissions.usecase

import android.app.Activity
import android.content.Context
import com.zalrobex.weplansdk.PermissionManager
import com.zalrobex.weplansdk.PermissionRequester
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener

object WeplanPermissionList {

    fun request(activity: Activity,
                permissionList: List<WeplanPermission> = defaultPermissions()
    ) {
        // Only the first special permission is handled; for a list [S1, S2, X], where S1 and S2
        // are special, S2 is never checked here.
        permissionList.firstOrNull { it.isSpecial }?.also {
            WeplanPermissionChecker.withActivity(activity)
                .withPermission(it)
                .withListener(WeplanSpecialPermissionListener(activity))
                .check()
        }

        // Drops special permissions, then already granted ones; for example, if FINE_LOCATION is
        // granted and READ_PHONE_STATE is not, only READ_PHONE_STATE stays.
        val filtered = permissionList.filter { it.isSpecial.not() }
            .mapNotNull {
                if (isPermissionGranted(it, activity)) null
                else it
            }

        requestPermissionsFromSystem(activity, filtered)
    }

    private fun isPermissionGranted(permission: WeplanPermission, context: Context): Boolean {
        return PermissionManager.isGranted(context, permission)
    }

    private fun defaultPermissions(): List<WeplanPermission> = listOf(
        WeplanPermission.ACCESS_FINE_LOCATION,
        WeplanPermission.READ_PHONE_STATE,
        WeplanPermission.APPS_USAGE
    )

    private fun requestPermissionsFromSystem(activity: Activity, list: List<WeplanPermission>) {
        // Returns early so no system request is made with an empty array when every permission is
        // special or already granted.
        if (list.isEmpty()) return

        val permissionNames = list
            .map { it.value }
            .toTypedArray()
        PermissionRequester.requestPermissions(
            activity,
            permissionNames,
            1987
        )
    }

    /**
     * Only onNeedPermission acts, passing the permission to
     * WeplanPermissionChecker.requestPermission; the other outcomes are ignored.
     */
    private class WeplanSpecialPermissionListener(private val activity: Activity) : WeplanPermissionAskListener {
        override fun onNeedPermission(permission: WeplanPermission) {
            WeplanPermissionChecker.requestPermission(activity, permission)
        }

        override fun onPermissionPreviouslyDenied(permission: WeplanPermission) {
            // Do nothing
        }

        override fun onPermissionDisabled(permission: WeplanPermission) {
            // Do nothing
        }

        override fun onPermissionGranted(permission: WeplanPermission) {
            // Do nothing
        }

        override fun onPermissionNotOSCompatible(permission: WeplanPermission) {
            // Do nothing
        }
    }

}
