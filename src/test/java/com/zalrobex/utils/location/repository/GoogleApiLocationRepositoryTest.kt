package com.zalrobex.utils.location.repository

import android.Manifest
import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleApiLocationRepositoryTest {

    private val ctx = RuntimeEnvironment.getApplication()

    private class Store : LocationSettingsDataSource<WeplanLocationSettings> {
        @Volatile var stored: WeplanLocationSettings? = null
        override fun get() = stored
        override fun update(settings: WeplanLocationSettings) { stored = settings }
    }

    private fun settings(priority: LocationPriority) = WeplanLocationSettings(priority, 60_000L, 30_000L, 0L, 10, 600_000L)

    @Test
    fun settingsAreReadFromTheDataSourceCachedAndUpdated() {
        val store = Store()
        val repository = GoogleApiLocationRepository(ctx, store)

        assertSame(WeplanLocationRepository.defaultSettings, repository.getCurrentSettings())
        val stored = settings(LocationPriority.HighAccuracy)
        store.stored = stored
        assertSame(stored, repository.getCurrentSettings())
        store.stored = settings(LocationPriority.LowPower)
        assertSame(stored, repository.getCurrentSettings())

        val updated = settings(LocationPriority.NoPower)
        repository.updateSettings(updated)
        assertSame(updated, store.stored)
        assertSame(updated, repository.getCurrentSettings())
    }

    @Test
    fun withoutLocationPermissionNoListenerIsKeptAndNoLocationIsGiven() {
        shadowOf(ctx).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val repository = GoogleApiLocationRepository(ctx, Store())
        val results = mutableListOf<WeplanLocationResultReadable>()
        repository.addLocationListener(object : WeplanLocationResultListener {
            override fun onLocationAvailabilityChange(available: Boolean) {}
            override fun onLocationResult(result: WeplanLocationResultReadable) { results += result }
        })

        // A result reaching the repository's callback, as Play services delivers it, finds no listener.
        val callback = GoogleApiLocationRepository::class.java.getDeclaredMethod("getLocationCallback")
            .apply { isAccessible = true }.invoke(repository) as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(Location("gps"))))
        assertEquals(0, results.size)

        assertFalse(repository.isLocationAvailable())
        assertNull(repository.getLastLocation())
        val reported = mutableListOf<WeplanLocation?>()
        repository.getLastLocation { reported += it }
        assertEquals(listOf<WeplanLocation?>(null), reported)
    }
}
