/*
 * Contract for SDK settings stored by string key; booleans are read with a default for keys not
 * yet saved.
 */
package com.zalrobex.weplansdk

/**
 * Key/value settings kept by the SDK.
 */
interface PreferencesManager {
    fun getBooleanPreference(key: String, default: Boolean): Boolean

    fun saveBooleanPreference(key: String, value: Boolean)

    fun putInt(key: String, value: Int)

    fun putString(key: String, value: String)
}
