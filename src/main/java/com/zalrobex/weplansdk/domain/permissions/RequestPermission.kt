/*
 * Entry point that passes an activity and the chosen permissions straight to
 * WeplanPermissionList.request, adding no logic of its own.
 */
package com.zalrobex.weplansdk.domain.permissions

import android.app.Activity
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.usecase.WeplanPermissionList

object RequestPermission {
    fun request(activity: Activity, permissionList: List<WeplanPermission>) {
        WeplanPermissionList.request(activity, permissionList)
    }
}
