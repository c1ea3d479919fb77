/*
 * Opens each database through its helper and compares the file name and the full set of tables
 * with fixed lists. tables reads sqlite_master and leaves out android_metadata and
 * sqlite_sequence, which Android and SQLite create themselves, so only the helpers' own tables are
 * compared. Adding or renaming a table in either helper means updating the matching set here.
 */
package com.zalrobex.weplansdk.database

import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.database.UserDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DatabaseTablesTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun close() {
        DatabaseHelper.getOrCreate(context).close()
        UserDatabaseHelper.getOrCreate(context).close()
    }

    @Test
    fun sdkDatabaseOpensWithEveryTable() {
        // readableDatabase opens the file, creating the file and its tables when they are absent.
        val db = DatabaseHelper.getOrCreate(context).readableDatabase
        assertEquals("weplan_sdk.db", File(db.path).name)
        assertEquals(
            setOf(
                "active_snapshot", "app_cell_traffic", "app_throughput", "app_usage", "battery_status",
                "call", "cell_data", "cell_identity", "global_throughput", "log_info", "mobility",
                "network_devices", "phone_call", "ping", "pos", "preference", "scan_wifi",
                "screen_usage", "sdk_config", "ssid_info", "wifi_group"
            ),
            tables(db)
        )
    }

    @Test
    fun userDatabaseOpensWithEveryTable() {
        val db = UserDatabaseHelper.getOrCreate(context).readableDatabase
        assertEquals("weplan_user.db", File(db.path).name)
        assertEquals(setOf("access_token", "account_info", "sdk_sim", "user_info"), tables(db))
    }

    private fun tables(db: SQLiteDatabase): Set<String> =
        db.rawQuery(
            "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')",
            null
        ).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toSet()
        }
}
