/*
 * Treats market-share access as a stored flag: availability is fixed to true, isGranted reads a
 * boolean preference that defaults to false, and grantPermission sets it to true, with nothing
 * here clearing it again.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.content.Context
import android.provider.Settings
import com.zalrobex.weplansdk.PreferencesManagers

class MarketSharePermission(context: Context): PermissionChecker {

    /**
     * Resolved on first use, so constructing the checker does not touch preferences.
     */
    private val preferencesManager by lazy { PreferencesManagers.getPreferencesManager(context) }

    override val isAvailable: Boolean
        get() = true // Always true

    override val isGranted: Boolean
        get() = preferencesManager.getBooleanPreference(MARKET_SHARE_PERMISSION_KEY, false)

    override val permissionActivityPath: String
        get() = Settings.ACTION_USAGE_ACCESS_SETTINGS

    fun grantPermission() {
        preferencesManager.saveBooleanPreference(MARKET_SHARE_PERMISSION_KEY, true)
    }

    companion object {
        const val MARKET_SHARE_PERMISSION_KEY = "market_share_permission"
    }
}
