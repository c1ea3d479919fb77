/*
 * Restarts the SDK when the system runs this scheduled job, calling the shared initializer
 * synchronously.
 */
package com.zalrobex.weplansdk

import android.app.job.JobParameters
import android.app.job.JobService

import com.zalrobex.utils.logger.Logger.Log

class RestartSdkJobService: JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.info("Restarting SDK through JobService")
        WeplanSdkInitializer.initialize(baseContext)
        // False: all work finishes inside this call.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return true
    }

}
