/*
 * Writes preferences and the SDK account, closes the SDK database helper, and then reads both
 * back. This checks that they were kept in rows and not only in memory. Preferences of every type
 * end up in the preference table as text values. The account repository keeps a single row, so a
 * second save replaces the first instead of adding another.
 */
package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.dao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesAndAccountTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Closed after each test so that the next test opens its own database.
     */
    @After
    fun close() = DatabaseHelper.getOrCreate(context).close()

    private fun account(id: String, secret: String) = object : SdkConfigReadable {
        override fun getClientId() = id
        override fun getClientSecret() = secret
    }

    @Test
    fun preferencesAndTheAccountRowSurviveANewHelper() {
        PreferencesManagers.getPreferencesManager(context).run {
            saveBooleanPreference("asked", false)
            // Saving the same key twice must leave one row holding the later value.
            saveBooleanPreference("asked", true)
            putInt("status", 3)
            putString("name", "STILL")
        }
        context.getRepositoryInjector().getSdkAccountRepository().run {
            saveAccount(account("old", "old secret"))
            saveAccount(account("client", "secret"))
        }
        DatabaseHelper.getOrCreate(context).close()

        val preferences = PreferencesManagers.getPreferencesManager(context)
        // A key that was never saved returns the default it is given.
        assertEquals(listOf(true, false), listOf(preferences.getBooleanPreference("asked", false), preferences.getBooleanPreference("other", false)))
        val db = DatabaseHelper.getOrCreate(context)
        // Three keys give three rows, with the boolean and the int stored in their text form.
        assertEquals(listOf("true", "3", "STILL"), db.dao<Preference>().queryForAll().map { it.getValue() })
        val account = context.getRepositoryInjector().getSdkAccountRepository().getAccount()!!
        // countOf returning 1 shows that the second saveAccount replaced the first account row.
        assertEquals(listOf("client", "secret", 1L), listOf(account.getClientId(), account.getClientSecret(), db.dao<SdkConfig>().countOf()))
    }
}
