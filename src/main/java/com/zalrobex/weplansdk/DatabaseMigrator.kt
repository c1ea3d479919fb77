/*
 * Builds the Runnable that upgrades a database: when run, it calls the helper's table-creation
 * function on the open database and reports any Exception to a listener together with the file
 * path and both version numbers. Nothing touches the database until the caller runs the Runnable,
 * and the caller picks the thread it runs on.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.support.ConnectionSource

/**
 * Brings an older database file up to the current tables of its helper.
 */
object DatabaseMigrator {

    interface MigrationErrorListener {
        fun onError(exception: Exception, message: String)
    }

    object MigrationRunner {
        /**
         * The returned migration runs createTables (the helper's onCreate, which creates only the
         * tables that are missing, so existing rows stay). An error goes to errorListener and is
         * not thrown to the caller.
         */
        fun migrate(
            context: Context,
            errorListener: MigrationErrorListener,
            connectionSource: ConnectionSource,
            db: SQLiteDatabase,
            oldVersion: Int,
            newVersion: Int,
            createTables: (SQLiteDatabase, ConnectionSource) -> Unit
        ): Runnable = Runnable {
            try {
                // The same creation step runs whatever the versions; oldVersion and newVersion
                // only appear in the error text.
                createTables(db, connectionSource)
            } catch (e: Exception) {
                // The message reads, for example, "Upgrade of <db path> from 3 to 4 failed"; only
                // Exception is caught, so an Error still leaves the Runnable.
                errorListener.onError(e, "Upgrade of ${db.path} from $oldVersion to $newVersion failed")
            }
        }
    }
}
