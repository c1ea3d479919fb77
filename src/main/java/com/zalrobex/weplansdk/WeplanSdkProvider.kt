/*
 * Starts the SDK when the app process launches, because the system creates content providers
 * during startup. onCreate first initializes StatsController, then WeplanSdkInitializer. It then
 * schedules a periodic restart job and registers an overlay listener through StatsController. The
 * data methods are stubs that return fixed values. The scheduled job runs RestartSdkJobService,
 * which calls the same initializer.
 */
package com.zalrobex.weplansdk

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.zalrobex.utils.logger.Logger.Log

import java.util.concurrent.TimeUnit

class WeplanSdkProvider : ContentProvider() {

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return "weplanSdk"
    }

    override fun onCreate(): Boolean {

        Log.info("Initializing WeplanSDK from ContentProvider")

        // A StatsController failure is logged and does not stop the SDK from initializing.
        try {
            context?.let { StatsController.initialize(it) }
        } catch (e: Exception) {
            Log.error(e, "Error initializing StatsController")
        }

        // This call is not wrapped in try, so an exception here escapes onCreate.
        WeplanSdkInitializer.initialize(context)

        try {
            scheduleSdkRestart()
            addOverlayListener()
        } catch (e: Exception) {
            Log.error(e, "Error initializing extras")
        }

        return true

    }

    /**
     * Schedules only when DeviceCompat allows it, and reports failures to StatsController instead
     * of propagating them.
     */
    private fun scheduleSdkRestart() {
        try {
            if (DeviceCompat.shouldScheduleRestart()) {
                scheduleRestartJob()
            }
        } catch (e: Exception) {
            StatsController.log("Error scheduling Sdk Restart", e)
        }
    }

    private fun addOverlayListener() {
        try {
            StatsController.addOverlayListener()
        } catch (e: Exception) {
            StatsController.log("Error adding overlay listener", e)
        }
    }

    /**
     * Returns the scheduler's result code, or null when the provider has no context yet.
     */
    private fun scheduleRestartJob(): Int? {
        val ctx: Context = context ?: return null
        val jobId = 270787
        val jobScheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Cancels any job already registered under this id before scheduling it again.
        jobScheduler.cancel(jobId)
        Log.info("Initialize RestartSdkJobService")
        val jobInfo = JobInfo.Builder(jobId, ComponentName(ctx, RestartSdkJobService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(TimeUnit.MINUTES.toMillis(15))
            .setPersisted(true)
            .setRequiresCharging(false)
            .build()
        return jobScheduler.schedule(jobInfo)
    }
}
