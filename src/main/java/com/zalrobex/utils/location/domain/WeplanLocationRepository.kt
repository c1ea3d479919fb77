/*
 * Declares how location is read and configured: settings are stored and replaced, availability is
 * checked, and fixes reach either registered listeners or a one-off callback for the last known
 * location. The lambda overload of getLastLocation adapts a Kotlin function to the callback form,
 * so an implementer writes only the callback version.
 */
package com.zalrobex.utils.location.domain

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority

interface WeplanLocationRepository {

    companion object {
        /**
         * The settings used while none are stored: the defaults of a new Play services
         * LocationRequest (balanced power, every hour, at most every 10 minutes, no batching, no
         * limit on events or time).
         */
        val defaultSettings: WeplanLocationSettings = WeplanLocationSettings(
                priority = LocationPriority.BalancedPowerAccuracy,
                intervalInMillis = 3_600_000L,
                minIntervalInMillis = 600_000L,
                maxWaitTime = 0L,
                maxEvents = Int.MAX_VALUE,
                expirationDurationInMillis = Long.MAX_VALUE)
    }

    fun getCurrentSettings(): WeplanLocationSettings

    fun updateSettings(settings: WeplanLocationSettings)

    /**
     * Blocks until Play services answers; not for the main thread.
     */
    fun isLocationAvailable(): Boolean

    fun addLocationListener(listener: WeplanLocationResultListener)

    fun removeListener(listener: WeplanLocationResultListener)

    /**
     * Blocks until the last known location is read; not for the main thread.
     */
    fun getLastLocation(): WeplanLocation?

    fun getLastLocation(callback: WeplanLocationCallback)

    /**
     * Wraps the lambda in an anonymous WeplanLocationCallback that forwards the location, null
     * included, unchanged; the thread it runs on is the one the callback overload delivers on.
     */
    fun getLastLocation(onLatestLocationAvailable: (WeplanLocation?) -> Unit) {
        getLastLocation(object : WeplanLocationCallback {
            override fun onLatestLocationAvailable(location: WeplanLocation?) {
                onLatestLocationAvailable(location)
            }
        })
    }
}
