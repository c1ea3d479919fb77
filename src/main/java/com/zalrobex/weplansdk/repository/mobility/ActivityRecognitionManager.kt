/*
 * Tracks the device's current mobility status from Google Play services activity transitions and
 * passes each change to registered listeners. start resets the status to UNINITIALIZED, then
 * registers a PendingIntent that routes transition results to ActivityRecognizedService, which
 * reports back through setMobilityStatus. Each status change is also saved to preferences under
 * two keys: its numeric activity type and its name.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.MobilityListener
import com.zalrobex.weplansdk.MobilityManager
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.PreferencesManager
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest

internal class ActivityRecognitionManager(
        private val context: Context,
        private val preferences: PreferencesManager) : MobilityManager {

    /**
     * The same listener added twice is notified twice, and remove drops only one occurrence.
     */
    private val listeners: MutableList<MobilityListener> = mutableListOf()

    override fun start() {
        Logger.tag("MobilityStatus").info("Init ActivityRecognitionManager")

        // Listeners and the stored preferences read UNINITIALIZED until the first transition event
        // arrives after registration.
        setMobilityStatus(MobilityStatus.UNINITIALIZED)

        val activityIntent = Intent(context, ActivityRecognizedService::class.java)

        // Fixed request code with FLAG_UPDATE_CURRENT, so calling start again reuses the same
        // PendingIntent instead of creating a second one. It is mutable because Play services adds
        // the transition result to its intent; from Android 12 a mutability flag must be given.
        val requestCode = 777
        val pendingIntent = PendingIntent.getService(
                context,
                requestCode,
                activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

        ActivityRecognitionClient(context).requestActivityTransitionUpdates(buildTransitionRequest(), pendingIntent)
    }

    /**
     * Builds one ENTER transition per activity, so an event fires when the device starts an
     * activity; leaving one is not requested. By default every status from getAllMainActivities is
     * included.
     */
    private fun buildTransitionRequest(
            activities: List<MobilityStatus> = MobilityStatus.getAllMainActivities().toList()
    ): ActivityTransitionRequest {

        val transitions = mutableListOf<ActivityTransition>()
        activities.forEach {
            transitions += ActivityTransition.Builder()
                    .setActivityType(it.getActivityType())
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build()
        }

        return ActivityTransitionRequest(transitions)
    }

    override fun addListener(mobilityListener: MobilityListener) {
        listeners.add(mobilityListener)
    }

    override fun setMobilityStatus(mobilityStatus: MobilityStatus) {
        Logger.tag("MobilityStatus").info("Set MobilityStatus to ${mobilityStatus.getName()} (${mobilityStatus.getActivityType()})")

        // Preference writes go through doAsync, while the listeners below are called directly on
        // the thread that called setMobilityStatus, in the order they were added.
        doAsync {
            preferences.putInt("LatestMobilitySdkStatus", mobilityStatus.getActivityType())
            preferences.putString("LatestMobilitySdkStatusName", mobilityStatus.getName())
        }

        listeners.forEach { mobilityListener -> mobilityListener.onMobilityStatusChanged(mobilityStatus) }
    }

    override fun removeListener(mobilityListener: MobilityListener) {
        listeners.remove(mobilityListener)
    }
}
