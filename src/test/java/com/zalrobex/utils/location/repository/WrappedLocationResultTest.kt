/*
 * Checks that WrappedLocationResult maps each Android Location in a LocationResult to a location
 * with the same latitude, longitude, accuracy and time. It also checks that the result exposes the
 * last location and returns the settings it was given.
 */
package com.zalrobex.utils.location.repository

import android.location.Location
import com.google.android.gms.location.LocationResult
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WrappedLocationResultTest {

    private fun location(n: Int) = Location("fused").apply {
        // Every field is derived from n so that a mismatch shows up: location(1) has latitude 1.5,
        // longitude 1.25, accuracy 1 and time 1000 ms.
        latitude = n + 0.5; longitude = n + 0.25; accuracy = n.toFloat(); time = n * 1000L
    }

    @Test
    fun mapsEveryLocationAndTheLastOneAndKeepsItsSettings() {
        val settings = WeplanLocationRepository.defaultSettings
        val result = WrappedLocationResult(LocationResult.create(listOf(location(1), location(2))), settings)

        assertEquals(listOf(listOf(1.5, 1.25, 1.0, 1000.0), listOf(2.5, 2.25, 2.0, 2000.0)),
            result.getLocationList().map { listOf(it.latitude, it.longitude, it.accuracy.toDouble(), it.date.millis.toDouble()) })
        // The last location is location(2), whose latitude is 2.5.
        assertEquals(2.5, result.getLastLocation().latitude, 0.0)
        assertSame(settings, result.getSettings())
    }
}
