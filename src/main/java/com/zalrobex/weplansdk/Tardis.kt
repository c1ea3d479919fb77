/*
 * Starts and stops the data service's work. start attaches a logging listener to the mobility
 * manager, starts the manager, reports the init result to the callback and then runs onStarted.
 * stop only detaches the listener. The running flag turns repeated start or stop calls into
 * no-ops.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.init.WeplanSdkException

/**
 * Runs the SDK's data collaborators in the data service.
 */
internal class Tardis(private val provider: DataCollaboratorsProvider) {

    private var running = false

    private val mobilityListener = object : MobilityListener {
        override fun onMobilityStatusChanged(mobilityStatus: MobilityStatus) {
            Logger.tag("Tardis").info("Mobility status is ${mobilityStatus.getName()}")
        }
    }

    /**
     * Starts the mobility manager, reports the init result (a blank client id is an invalid
     * credential) and then runs onStarted. Does nothing while already running.
     */
    fun start(onStarted: () -> Unit) {
        if (running) return
        // The flag is set before the work, so a call back into start from the callback or from
        // onStarted returns at once.
        running = true

        try {
            val mobilityManager = provider.getMobilityManager()
            mobilityManager.addListener(mobilityListener)
            mobilityManager.start()
        } catch (e: Exception) {
            // A failure here is logged, and the init result is still reported afterwards.
            StatsController.logError("Error starting mobility manager", e)
        }

        if (provider.clientId.isBlank()) {
            provider.callback.onSdkInitError(WeplanSdkException.InvalidApiCredential)
        } else {
            provider.callback.onSdkInitOk()
        }
        onStarted()
    }

    fun stop() {
        if (!running) return
        running = false
        provider.getMobilityManager().removeListener(mobilityListener)
    }
}
