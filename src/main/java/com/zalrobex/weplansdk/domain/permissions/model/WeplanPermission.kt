/*
 * Closed set of permissions the SDK can request, each carrying the string it is requested under
 * and an isSpecial flag that defaults to false. Three entries are flagged special, and APPS_USAGE
 * and ACTIVITY_RECOGNITION use plain strings instead of Manifest constants.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.Manifest

sealed class WeplanPermission(val value: String, val isSpecial: Boolean = false) {
    object USAGE_STATS : WeplanPermission(Manifest.permission.PACKAGE_USAGE_STATS, true)
    object ACCESS_COARSE_LOCATION : WeplanPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    object ACCESS_FINE_LOCATION : WeplanPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    object READ_PHONE_STATE : WeplanPermission(Manifest.permission.READ_PHONE_STATE)
    object READ_CALL_LOG : WeplanPermission(Manifest.permission.READ_CALL_LOG)
    object APPS_USAGE : WeplanPermission("apps_usage", true)
    object KILL_APPS : WeplanPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES)
    object NOTIFICATION : WeplanPermission(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, true)
    object ACTIVITY_RECOGNITION : WeplanPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
}
