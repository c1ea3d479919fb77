/*
 * Hands out PreferencesManager instances backed by the SDK's ORMLite database. Each instance keeps
 * only a context and reaches the DAO on every call, so any two instances see the same rows.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference

object PreferencesManagers {

    /**
     * Values are kept as text in the preference table of the SDK database, one row per key.
     */
    fun getPreferencesManager(context: Context): PreferencesManager =
        DatabasePreferencesManager(context.applicationContext ?: context)

    private class DatabasePreferencesManager(private val context: Context) : PreferencesManager {

        private fun dao(): Dao<Preference, Int> =
            DatabaseHelper.getOrCreate(context).getDao<Dao<Preference, Int>, Preference>(Preference::class.java)

        // Looks rows up by the key column. If two rows share a key, the first one returned wins
        // and only that row is updated.
        private fun find(key: String): Preference? = dao().queryForEq("key", key).firstOrNull()

        private fun save(key: String, value: String) {
            val preference = find(key)
            if (preference == null) {
                dao().create(Preference().invoke(key).apply { setValue(value) })
            } else {
                preference.setValue(value)
                dao().update(preference)
            }
        }

        // Every type is stored as text, and only an exact "true" or "false" parses here. A key
        // written by putInt, such as "1", therefore reads back as the default.
        override fun getBooleanPreference(key: String, default: Boolean): Boolean =
            find(key)?.getValue()?.toBooleanStrictOrNull() ?: default

        override fun saveBooleanPreference(key: String, value: Boolean) = save(key, value.toString())

        override fun putInt(key: String, value: Int) = save(key, value.toString())

        override fun putString(key: String, value: String) = save(key, value)
    }
}
