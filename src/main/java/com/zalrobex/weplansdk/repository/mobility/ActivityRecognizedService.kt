/*
 * Receives the activity transition results that ActivityRecognitionManager.start asks Play
 * services to deliver, and turns the last event of each batch into a MobilityStatus. That status
 * is set on the mobility manager from the repository injector and posted to the event registry
 * with its activity type.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.app.IntentService
import android.content.Intent
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.MobilityEventType
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.getEventRegistry
import com.zalrobex.weplansdk.getRepositoryInjector
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult

internal class ActivityRecognizedService: IntentService("LocatoramaActivityRecognizedService") {

    private fun handleTransitionEvents(items: List<ActivityTransitionEvent>) {
        // Only the final event in the list is applied; an empty list, a null result or a null
        // intent changes nothing.
        items.lastOrNull()?.apply {
            val sdkStatus = MobilityStatus.getByActivityType(activityType)
            applicationContext.getRepositoryInjector().getMobilityManager().setMobilityStatus(sdkStatus)

            // The qualified this is needed because inside apply the receiver is the event, not the
            // service.
            this@ActivityRecognizedService.getEventRegistry().notifyEvent(MobilityEventType.NotifyMobilityStatusChange, sdkStatus.getActivityType())
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        Logger.info("Activity transition detected")
        intent?.apply {
            if (ActivityTransitionResult.hasResult(this)) {
                val result = ActivityTransitionResult.extractResult(this)
                val events = result?.transitionEvents.orEmpty()
                handleTransitionEvents(events)
            }
        }
    }
}
