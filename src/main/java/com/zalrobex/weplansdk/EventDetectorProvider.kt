/*
 * The screen detector is delegated to ScreenRepositoryProvider. The opt-in detector is built once
 * per provider on first use and, while it has listeners, polls the stored consent on its own
 * daemon thread and passes on only changes. Callers reach the single instance through
 * getEventDetectorProvider, which keeps the first context it is given.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The event detectors of the process.
 */
internal class EventDetectorProvider(private val context: Context) {

    private val optInStatusDetector: EventDetector<OptInStatus> by lazy { OptInDetector(context) }

    fun getScreenDetector(): EventDetector<ScreenState> = ScreenRepositoryProvider.get(context)

    fun getOptInDetector(): EventDetector<OptInStatus> = optInStatusDetector

    /**
     * Reads the stored consent (MarketSharePermission) once a minute while it has listeners and
     * tells them when it changes.
     */
    private class OptInDetector(private val context: Context) : EventDetector<OptInStatus>() {

        private val executor: ScheduledExecutorService by lazy {
            Executors.newSingleThreadScheduledExecutor { runnable -> Thread(runnable, "OptInDetector").apply { isDaemon = true } }
        }
        private var task: ScheduledFuture<*>? = null

        @Volatile
        private var lastStatus: OptInStatus? = null

        override fun startDetection() {
            lastStatus = null
            // Runs check at once and then one minute after each run ends, so runs never overlap.
            // lastStatus is cleared first so that the first run only records a baseline.
            task = executor.scheduleWithFixedDelay({ check() }, 0, 1, TimeUnit.MINUTES)
        }

        override fun stopDetection() {
            task?.cancel(false)
            task = null
        }

        private fun check() {
            try {
                val status = if (MarketSharePermission(context).isGranted) OptInStatus.OptIn else OptInStatus.OptOut
                val previous = lastStatus
                lastStatus = status
                // previous is null only on the first run after a start. So OptOut followed by
                // OptOut stays quiet, and a later OptIn is sent, on the executor thread.
                if (previous != null && previous != status) notifyEvent(status)
            } catch (e: Exception) {
                // Catching here matters because an exception escaping a scheduled task would stop
                // all of its later runs.
                StatsController.logError("Error reading opt-in status", e)
            }
        }
    }
}

private var eventDetectorProvider: EventDetectorProvider? = null

/**
 * One provider per process, so every caller shares the same detectors.
 */
@Synchronized
internal fun getEventDetectorProvider(context: Context): EventDetectorProvider =
    eventDetectorProvider ?: EventDetectorProvider(context.applicationContext ?: context).also { eventDetectorProvider = it }
