/*
 * Passes the user database's upgrade straight through: upgrade hands every argument unchanged to
 * DatabaseMigrator.MigrationRunner.migrate and returns its Runnable without running it, so the
 * caller still has to run it.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.support.ConnectionSource

/**
 * Entry to DatabaseMigrator.MigrationRunner for the user database.
 */
object DatabaseUpgradeSupport {

    /**
     * Adds no methods; being a MigrationErrorListener, it can go straight to the migrator.
     */
    interface UpgradeErrorListener : DatabaseMigrator.MigrationErrorListener

    fun upgrade(
        context: Context,
        errorListener: UpgradeErrorListener,
        connectionSource: ConnectionSource,
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
        createTables: (SQLiteDatabase, ConnectionSource) -> Unit
    ): Runnable = DatabaseMigrator.MigrationRunner.migrate(
        context, errorListener, connectionSource, db, oldVersion, newVersion, createTables
    )
}
