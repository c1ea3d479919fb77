/*
 * Minimal name-and-grant pair that PermissionRepository lists, filters and logs.
 */
package com.zalrobex.weplansdk.domain.permissions.model

interface PermissionInfo {
    val name: String
    val isGranted: Boolean
}
