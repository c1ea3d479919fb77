/*
 * Opens the OrmLite-backed SQLite database "weplan_user.db" at schema version 3, reading table
 * configuration from a raw resource, and hands out one shared helper through the companion.
 * onCreate creates the account, token, SIM and user-info tables when they are missing. onUpgrade
 * passes the connection, the versions and onCreate to DatabaseUpgradeSupport and runs what it
 * returns, with an error listener whose onError body is empty. close closes this helper and drops
 * the shared reference, so the next getOrCreate call builds a new helper.
 */
package com.zalrobex.user.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.user.repository.datasource.sqlite.model.UserInfoEntity
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DatabaseUpgradeSupport
import com.zalrobex.weplansdk.R
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

class UserDatabaseHelper private constructor(private val context: Context) : OrmLiteSqliteOpenHelper(
    context,
    "weplan_user.db",
    null,
    3,
    R.raw.weplan_ormlite_config_auth
) {

    companion object {
        /**
         * Set by getOrCreate and cleared by close; it is a plain field with no locking.
         */
        private var instance: UserDatabaseHelper? = null

        /**
         * Returns the stored helper when one exists, so a context passed on later calls is
         * ignored; otherwise it builds a helper from that context, and apply stores the result in
         * both cases.
         */
        fun getOrCreate(context: Context): UserDatabaseHelper {
            return (instance ?: UserDatabaseHelper(
                context
            )).apply { instance = this }
        }
    }

    init {
        Logger.tag("DATABASE_USER").info("Creating UserDatabaseHelper Instance")
    }

    override fun close() {
        super.close()
        // The reference is cleared before any further close, so getOrCreate never hands back a
        // helper that this call has closed.
        val current = instance
        instance = null
        // The shared instance is normally this helper, which is already closed above
        if (current !== this) {
            current?.close()
        }
    }

    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag("DATABASE_USER").info("onCreate")
        // Each call uses createTableIfNotExists, so running onCreate on a database that already
        // has some of these tables leaves them and their rows in place; this matters because
        // onCreate is also handed to the upgrade routine.
        TableUtils.createTableIfNotExists(connectionSource, AccountInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AccessToken::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkSim::class.java)
        TableUtils.createTableIfNotExists(connectionSource, UserInfoEntity::class.java)

    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
        Logger.tag("DATABASE_USER")
            .debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)

        // upgrade returns an object that run() then executes; ::onCreate is passed as a function
        // reference for that routine to call with the same connection.
        DatabaseUpgradeSupport.upgrade(
            context,
            UpgradeErrorHandler(context),
            connectionSource,
            db,
            oldVersion,
            newVersion,
            ::onCreate
        ).run()
    }

    /**
     * Handed to the upgrade routine as its listener; the context parameter is not kept in any
     * field.
     */
    class UpgradeErrorHandler(context: Context) : DatabaseUpgradeSupport.UpgradeErrorListener {
        // Upgrade errors are ignored
        override fun onError(exception: Exception, message: String) {
        }

    }

}
