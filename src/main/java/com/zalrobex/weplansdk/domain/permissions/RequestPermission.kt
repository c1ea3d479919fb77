package com.zalrobex.weplansdk.domain.permissions

import android.app.Activity
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission

object RequestPermission {
    fun request(activity: Activity, permissionList: List<WeplanPermission>) {
    }
}
