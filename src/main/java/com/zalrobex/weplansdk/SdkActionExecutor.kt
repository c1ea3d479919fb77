/*
 * Sends events received from the host to the shared mobility manager. Only
 * NotifyMobilityStatusChange acts; every other event is only logged.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

/**
 * Applies the actions the host process sends to the data service.
 */
internal class SdkActionExecutor(private val context: Context) {

    fun execute(event: MobilityEventType, arg1: Int, arg2: Int) {
        when (event) {
            // arg1 carries the activity type that the new mobility status is looked up by.
            MobilityEventType.NotifyMobilityStatusChange ->
                context.getRepositoryInjector().getMobilityManager()
                    .setMobilityStatus(MobilityStatus.getByActivityType(arg1))
            else -> Logger.info("No action for ${event.name}")
        }
    }
}
