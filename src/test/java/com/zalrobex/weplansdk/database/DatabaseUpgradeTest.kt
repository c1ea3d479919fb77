/*
 * Writes database files at older versions with raw SQL, then opens them through the helpers to
 * check the upgrade path. The SDK database upgrade must create the tables it lacks and keep the
 * existing rows. It must also broadcast an error for a step that fails and go on with the
 * remaining steps. The user database upgrade must likewise add its missing tables and keep its
 * account row.
 */
package com.zalrobex.weplansdk.database

import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.database.UserDatabaseHelper
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.weplansdk.PreferencesManagers
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.dao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun close() {
        DatabaseHelper.getOrCreate(context).close()
        UserDatabaseHelper.getOrCreate(context).close()
    }

    /** Writes a database file of an older version with the given statements. */
    private fun older(name: String, version: Int, vararg statements: String) {
        // The databases directory may not exist yet in a fresh test environment.
        val file = context.getDatabasePath(name).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            statements.forEach { db.execSQL(it) }
            // Setting the version is what makes the helper run its upgrade starting from this
            // number.
            db.version = version
        }
    }

    private fun tableCount(db: SQLiteDatabase): Int =
        db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)
            .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun upgradeCreatesMissingTablesKeepsRowsAndReportsAFailedStep() {
        // Version 34 had the preference table with a row; an index holds the name of the last table
        // to create, so that step fails.
        older("weplan_sdk.db", 34,
            "CREATE TABLE preference (_id INTEGER PRIMARY KEY AUTOINCREMENT, `key` VARCHAR, value VARCHAR, created_at BIGINT, updated_at BIGINT)",
            "INSERT INTO preference (`key`, value) VALUES ('opted', 'true')",
            "CREATE INDEX network_devices ON preference (value)")
        // A new SDK database has 21 tables, but network_devices cannot be created because the
        // index already uses that name, which leaves 20.
        assertEquals(20, tableCount(DatabaseHelper.getOrCreate(context).writableDatabase))
        assertTrue(PreferencesManagers.getPreferencesManager(context).getBooleanPreference("opted", false))
        // There must be exactly one broadcast: the error for the failed step.
        val error = shadowOf(context).broadcastIntents.single()
        assertEquals("com.zalrobex.weplansdk.action.ERROR", error.action)
        assertTrue(error.getStringExtra("message")!!.endsWith("from 34 to 35 failed"))

        older("weplan_user.db", 2,
            "CREATE TABLE account_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, username VARCHAR, password VARCHAR, creation_timestamp BIGINT, " +
                "id_weplan_account INTEGER, id_relation_line_plan INTEGER, id_relation_weplan_device INTEGER, opt_in BOOLEAN)",
            "INSERT INTO account_info (username) VALUES ('user')")
        val users = UserDatabaseHelper.getOrCreate(context)
        // account_info already exists, and the other three user tables are added, giving 4.
        assertEquals(4, tableCount(users.writableDatabase))
        assertEquals("user", users.dao<AccountInfo>().queryForAll().single().getUsername())
    }
}
