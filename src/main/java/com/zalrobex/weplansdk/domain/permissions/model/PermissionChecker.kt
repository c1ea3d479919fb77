/*
 * Contract implemented by the usage-stats and market-share checks.
 */
package com.zalrobex.weplansdk.domain.permissions.model

interface PermissionChecker {
	val isAvailable: Boolean
	val isGranted: Boolean
	val permissionActivityPath: String
}
