/*
 * Adapts the Google Play services fused location client to the app's location repository and fans
 * each location update out to registered listeners. Settings are read from the data source once,
 * kept in memory, and used to build the LocationRequest. Updates start when the first listener is
 * added, are restarted when settings change while listeners exist, and stop when the last listener
 * is removed. Each operation checks for coarse or fine location permission first, and without it
 * does nothing or yields null. Blocking calls wait on Play services tasks, and update requests are
 * always issued from the UI thread.
 */
package com.zalrobex.utils.location.repository

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks

class GoogleApiLocationRepository(
    private val context: Context,
    private val locationSettingsDataSource: LocationSettingsDataSource<WeplanLocationSettings>) : WeplanLocationRepository {

    /**
     * The repository is usable right after construction; a call to getCurrentSettings made before
     * this background load finishes just reads the data source itself.
     */
    init {
        // Loads the stored settings off the calling thread
        doAsync {
            getCurrentSettings()
        }
    }

    private val client: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    private val listeners: MutableList<WeplanLocationResultListener> by lazy {
        mutableListOf<WeplanLocationResultListener>()
    }

    /**
     * In-memory cache of the settings. It stays null until the data source yields a value or
     * updateSettings sets it.
     */
    private var settings: WeplanLocationSettings? = null

    /**
     * Synchronized so the background load in init and callers on other threads do not read the
     * data source at the same time. When the data source yields null, the default settings are
     * returned but not cached, so the next call asks the data source again.
     */
    @Synchronized
    override fun getCurrentSettings(): WeplanLocationSettings {
        return (settings ?: locationSettingsDataSource.get().run {
            settings = this
            this
        }) ?: WeplanLocationRepository.defaultSettings
    }

    /**
     * Shared by every listener, so one request to the client serves all of them. Each result is
     * wrapped once with the settings current at delivery, and that same object goes to every
     * listener.
     */
    private val locationCallback: LocationCallback by lazy {
        object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                locationAvailability?.let {
                    listeners.forEach { it.onLocationAvailabilityChange(locationAvailability.isLocationAvailable) }
                }
            }
            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult?.let {
                    val wrappedResult = WrappedLocationResult(it, getCurrentSettings())
                    listeners.forEach { it.onLocationResult(wrappedResult) }
                }
            }
        }
    }

    override fun isLocationAvailable(): Boolean {
        // Permission is checked first, so the client is not queried without it. Tasks.await
        // blocks until Play services answers, so this must be called from a background thread.
        return hasLocationPermission() &&
                Tasks.await(client.locationAvailability)?.isLocationAvailable == true
    }

    /**
     * Maps each setting onto the request. For example, intervalInMillis 10000 and
     * minIntervalInMillis 5000 ask for a fix about every 10 s but accept them no closer than 5 s
     * apart. numUpdates and the expiration duration end the request once reached.
     */
    private fun createLocationRequest(settings: WeplanLocationSettings): LocationRequest {
        return LocationRequest.create().apply {
            priority = settings.priority.toRequestPriority()
            interval = settings.intervalInMillis
            fastestInterval = settings.minIntervalInMillis
            maxWaitTime = settings.maxWaitTime
            numUpdates = settings.maxEvents
            setExpirationDuration(settings.expirationDurationInMillis)
        }
    }

    /**
     * Without permission the listener is silently dropped. Only the transition from zero to one
     * listener starts updates. Later listeners share the running request, and adding the same
     * listener twice makes it receive each event twice.
     */
    override fun addLocationListener(listener: WeplanLocationResultListener) {
        if(hasLocationPermission()) {
            listeners.add(listener)
            if (listeners.size == 1) {
                doAsync {
                    val locationRequest = createLocationRequest(getCurrentSettings())
                    // The looper passed is null, so the client delivers callbacks on the thread
                    // that made the request, which here is the UI thread.
                    uiThread {
                        client.requestLocationUpdates(locationRequest, locationCallback, null)
                    }
                }
            }
        }
    }

    override fun updateSettings(settings: WeplanLocationSettings) {
        locationSettingsDataSource.update(settings)
        this.settings = settings

        if(hasLocationPermission() && listeners.isNotEmpty()) {
            // Running updates are stopped and requested again so the new interval, priority and
            // limits take effect. With no listener none run, and the first one starts them.
            client.removeLocationUpdates(locationCallback)
            doAsync {
                uiThread {
                    client.requestLocationUpdates(createLocationRequest(getCurrentSettings()), locationCallback, null)
                }
            }
        }
        Logger.Log.info("Updating LocationSettings to: ${settings.toJsonString()}")
    }

    /**
     * Removes a single occurrence. Updates are stopped whenever the list ends up empty, even if
     * the listener was never registered.
     */
    override fun removeListener(listener: WeplanLocationResultListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            client.removeLocationUpdates(locationCallback)
        }
    }

    override fun getLastLocation(onLatestLocationAvailable: (WeplanLocation?) -> Unit) {
        super.getLastLocation(onLatestLocationAvailable)
    }

    /**
     * Blocks on Tasks.await like isLocationAvailable, so it must not run on the main thread. It
     * returns null both without permission and when the client has no cached fix.
     */
    override fun getLastLocation(): WeplanLocation? {
        return if (hasLocationPermission()) {
            val location = Tasks.await(client.lastLocation)
            if (location != null) {
                WrappedLocation(location)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Without permission the callback runs at once on the caller's thread. Otherwise it runs later
     * on the UI thread, with null if no fix exists.
     */
    override fun getLastLocation(callback: WeplanLocationCallback) {
        if (hasLocationPermission()) {
            doAsync {
                val location = Tasks.await(client.lastLocation)
                val wrappedLocation = location?.let { WrappedLocation(it) }
                uiThread {
                    callback.onLatestLocationAvailable(wrappedLocation)
                }
            }
        } else {
            callback.onLatestLocationAvailable(null)
        }
    }

    /**
     * Either permission is enough. The check uses this process's pid and uid against the
     * application context.
     */
    private fun hasLocationPermission(): Boolean {
        return hasCoarseLocationPermission() || hasFineLocationPermission()
    }

    private fun hasCoarseLocationPermission(): Boolean {
        return hasPermission(context.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun hasFineLocationPermission(): Boolean {
        return hasPermission(context.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The when is exhaustive with no else branch, so a new LocationPriority value will not compile
     * until it is mapped here.
     */
    private fun LocationPriority.toRequestPriority(): Int {
        return when (this) {
            LocationPriority.NoPower -> LocationRequest.PRIORITY_NO_POWER
            LocationPriority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
            LocationPriority.BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            LocationPriority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }
}
