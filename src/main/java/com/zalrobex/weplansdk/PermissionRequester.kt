/*
 * Wraps Activity.requestPermissions and keeps a flag for each permission in the SDK preferences,
 * which PermissionManager.check reads back through wasRequested.
 */
package com.zalrobex.weplansdk

import android.app.Activity
import android.content.Context
import android.os.Build

/**
 * Asks the activity for runtime permissions and records in the SDK preferences that each one was
 * asked, so a later check can tell "never asked" from "denied".
 */
object PermissionRequester {

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        // Below Marshmallow runtime permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val preferences = PreferencesManagers.getPreferencesManager(activity)
        // The flags are written before the system dialog opens, so the record holds even if the
        // result never arrives.
        permissions.forEach { preferences.saveBooleanPreference(requestedKey(it), true) }
        activity.requestPermissions(permissions, requestCode)
    }

    fun wasRequested(context: Context, permission: String): Boolean {
        return PreferencesManagers.getPreferencesManager(context)
            .getBooleanPreference(requestedKey(permission), false)
    }

    /**
     * For example, android.permission.CAMERA is kept under
     * permission_requested_android.permission.CAMERA, and a key that was never written reads as
     * false.
     */
    private fun requestedKey(permission: String): String = "permission_requested_$permission"
}
