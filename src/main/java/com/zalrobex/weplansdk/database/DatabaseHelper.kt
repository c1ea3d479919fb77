/*
 * Opens the SDK's OrmLite-backed SQLite database, weplan_sdk.db, at schema version 35, with table
 * config read from a raw resource. Callers get one shared helper from getOrCreate, which caches it
 * until close clears the cache. On a fresh install, onCreate builds every entity table. When the
 * stored version is older, onUpgrade hands the work to DatabaseMigrator and passes onCreate as a
 * callback. ErrorReporter sends migration errors out as broadcasts.
 */
package com.zalrobex.weplansdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.DatabaseMigrator
import com.zalrobex.weplansdk.ErrorIntents
import com.zalrobex.weplansdk.DatabaseMigrator.MigrationErrorListener
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ActiveSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.GlobalThroughputEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.IndoorEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.NetworkDevicesEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.PhoneCallEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScreenUsageEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The constructor is private, so instances come only from getOrCreate. Raising the version number
 * to 36 makes the open helper call onUpgrade on existing installs with oldVersion 35 and
 * newVersion 36.
 */
class DatabaseHelper private constructor(private val appContext: Context) : OrmLiteSqliteOpenHelper(
        appContext,
        "weplan_sdk.db",
        null,
        35,
        R.raw.weplan_ormlite_config_sdk) {

    init {
        Log.tag("DATABASE").info("Creating DatabaseHelper Instance")
    }

    /**
     * After closing this helper's connections, close drops the cached instance, so the next
     * getOrCreate builds a fresh helper.
     */
    override fun close() {
        super.close()
        // Skip closing the shared instance again when it is this helper
        instance?.takeIf { it !== this }?.close()
        instance = null
    }

    /**
     * Each call creates only the tables that are missing, so running it on a database that already
     * has some tables leaves them and their rows untouched.
     */
    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Log.tag("DATABASE").info("onCreate")
        TableUtils.createTableIfNotExists(connectionSource, AppCellTraffic::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppThroughput::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppUsage::class.java)
        TableUtils.createTableIfNotExists(connectionSource, BatteryStatus::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Call::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellData::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellIdentityModel::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LogInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Preference::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkConfig::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SsidInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Ping::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ScanWifiSnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LocationGroupEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, GlobalThroughputEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, PhoneCallEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, MobilitySnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ScreenUsageEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, IndoorEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ActiveSnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, NetworkDevicesEntity::class.java)
    }

    override fun onUpgrade(
            db: SQLiteDatabase,
            connectionSource: ConnectionSource,
            oldVersion: Int,
            newVersion: Int
    ) {

        Log.tag("DATABASE").debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)

        // The migrator receives both versions, for example 34 and 35, plus onCreate as a callback.
        // SQLiteOpenHelper calls onUpgrade inside a transaction while opening the database.
        DatabaseMigrator.MigrationRunner
                .migrate(appContext, ErrorReporter(appContext),
                        connectionSource, db, oldVersion, newVersion, ::onCreate).run()
    }

    companion object {
        /**
         * Shared helper; it is null before the first getOrCreate and after close.
         */
        private var instance: DatabaseHelper? = null

        /**
         * Once an instance is cached, later calls return it and ignore the context they pass.
         */
        fun getOrCreate(context: Context): DatabaseHelper {
            return (instance ?: DatabaseHelper(context)).also {
                this.instance = it
            }
        }

    }

    /**
     * Reports each migration failure by broadcasting an intent that ErrorIntents builds from the
     * exception and message.
     */
    class ErrorReporter(private val context: Context) : MigrationErrorListener {
        override fun onError(exception: Exception, message: String) {
            context.sendBroadcast(ErrorIntents.createErrorIntent(exception, message))
        }
    }
}
