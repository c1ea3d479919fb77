/*
 * Callbacks, each taking the permission concerned, for the outcomes granted, disabled, not
 * supported by the OS, needed, or previously denied.
 */
package com.zalrobex.weplansdk.domain.permissions.model

interface WeplanPermissionAskListener {
    fun onPermissionGranted(permission: WeplanPermission)
    fun onPermissionDisabled(permission: WeplanPermission)
    fun onPermissionNotOSCompatible(permission: WeplanPermission)
    fun onNeedPermission(permission: WeplanPermission)
    fun onPermissionPreviouslyDenied(permission: WeplanPermission)
}
