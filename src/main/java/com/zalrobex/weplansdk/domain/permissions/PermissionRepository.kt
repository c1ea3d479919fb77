/*
 * Defines a source of permission entries and derives a granted-only list, single-name lookups and
 * a log dump from it. Each default method calls getPermissionList afresh, so each call re-reads
 * the implementation's list and may throw the same NameNotFoundException.
 */
package com.zalrobex.weplansdk.domain.permissions

import android.content.pm.PackageManager
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.permissions.model.PermissionInfo

interface PermissionRepository {

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPermissionList(): List<PermissionInfo>
    @Throws(PackageManager.NameNotFoundException::class)
    fun getGrantedPermissionList(): List<PermissionInfo> {
        return getPermissionList().filter { it.isGranted }
    }
    @Throws(PackageManager.NameNotFoundException::class)
    fun isGranted(permissionName: String): Boolean {
        // A name that is missing from the list gives false, the same result as an entry that is
        // present but denied.
        return getPermissionList().firstOrNull { it.name == permissionName }?.isGranted == true
    }
    @Throws(PackageManager.NameNotFoundException::class)
    fun log() {
        val permissionList = getPermissionList()
        var log = "Permissions (${permissionList.size}):\n"
        permissionList.forEach {
            log += " - [${it.isGranted}] ${it.name}\n"
        }
        Logger.info(log)
    }
}
