/*
 * Logs SDK messages through Logger, and stores each one as a LogInfo row once initialize has given
 * it a context. It can also watch the overlay permission and log each change. initialize must run
 * before addOverlayListener, which returns without doing anything while no context is set.
 */
package com.zalrobex.weplansdk

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.j256.ormlite.dao.Dao
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo

/**
 * Writes the SDK's own log lines to the log and to LogInfo rows of the SDK database.
 */
internal object StatsController {

    private const val TAG = "StatsController"

    @Volatile
    private var context: Context? = null

    private var overlayListener: AppOpsManager.OnOpChangedListener? = null

    /**
     * Opens the SDK database that keeps the log rows.
     */
    fun initialize(context: Context) {
        val appContext = context.applicationContext ?: context
        // Opening the writable database here means the tables exist before any log row is saved.
        DatabaseHelper.getOrCreate(appContext).writableDatabase
        // The context is set only after the database opens, so save never runs against a helper
        // that failed to open.
        this.context = appContext
    }

    fun log(message: String, e: Throwable?) {
        Logger.tag(TAG).info(message)
        save("info", message, e)
    }

    fun logError(message: String, e: Throwable?) {
        // With a throwable, the stack goes to the error log. Without one, the message is logged as
        // a warning, but save still stores it with the level error.
        if (e != null) Logger.tag(TAG).error(e, message) else Logger.tag(TAG).warning(message)
        save("error", message, e)
    }

    /**
     * Logs every change of the app's permission to draw over other apps. Added once.
     */
    fun addOverlayListener() {
        val ctx = context ?: return
        // The overlay op and canDrawOverlays need Android 6. A listener already set means the
        // watch is registered, so it is not added twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || overlayListener != null) return

        val appOps = ctx.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val listener = AppOpsManager.OnOpChangedListener { _, packageName ->
            if (packageName == ctx.packageName) {
                log("Overlay permission changed, granted: ${Settings.canDrawOverlays(ctx)}", null)
            }
        }
        appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, ctx.packageName, listener)
        overlayListener = listener
    }

    /**
     * Only the log is written until initialize has run; a failing insert is logged, not thrown.
     */
    private fun save(level: String, message: String, e: Throwable?) {
        val ctx = context ?: return
        try {
            val dao: Dao<LogInfo, Int> = DatabaseHelper.getOrCreate(ctx).getDao(LogInfo::class.java)
            // The stack trace is stored as text, or as an empty string when no throwable was
            // given.
            dao.create(LogInfo().invoke(TAG, level, message, e?.let { android.util.Log.getStackTraceString(it) } ?: ""))
        } catch (ex: Exception) {
            Logger.tag(TAG).error(ex, "Error saving log row")
        }
    }
}
