/*
 * Adapts a Play services LocationResult to the app's readable result type and carries the settings
 * that were active when it arrived. The locations are converted to WrappedLocation lazily, on
 * first access, and then reused on later calls.
 */
package com.zalrobex.utils.location.repository

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.google.android.gms.location.LocationResult

class WrappedLocationResult(locationResult: LocationResult, private val settings: WeplanLocationSettings) : WeplanLocationResultReadable {

    private val location: WeplanLocation by lazy {
        WrappedLocation(locationResult.lastLocation)
    }
    private val locations: List<WeplanLocation> by lazy {
        locationResult.locations.map { WrappedLocation(it) }
    }

    override fun getLastLocation(): WeplanLocation = location

    override fun getLocationList(): List<WeplanLocation> = locations

    override fun getSettings(): WeplanLocationSettings = settings
}
