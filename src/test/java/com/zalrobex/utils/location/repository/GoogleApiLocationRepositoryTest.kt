/*
 * Tests GoogleApiLocationRepository under Robolectric, with Store as the settings data source and
 * RecordingClient as the fused location client. RecordingClient is put into the repository through
 * its lazy client delegate. It records each request and removal of updates in order, and it keeps
 * the availability task open until the test answers it. awaitUpdates has to follow every change
 * that starts or stops updates, because that work runs on background threads and posts to the main
 * looper. Location permission is denied or granted on the shadow application before each
 * repository is used.
 */
package com.zalrobex.utils.location.repository

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.weplansdk.endBackgroundWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GoogleApiLocationRepositoryTest {

    private val ctx = RuntimeEnvironment.getApplication()

    private class Store : LocationSettingsDataSource<WeplanLocationSettings> {
        @Volatile var stored: WeplanLocationSettings? = null
        // Null until the test sets a value, which the repository reads as no stored settings.
        override fun get() = stored
        override fun update(settings: WeplanLocationSettings) { stored = settings }
    }

    /** Play services' client, keeping the update requests that it is given; availability is answered by the test. */
    private class RecordingClient(context: Context) : FusedLocationProviderClient(context) {
        val calls = mutableListOf<String>()
        /**
         * Counted down when the repository asks for availability, so the test answers only after
         * the question has been asked.
         */
        val availabilityAsked = CountDownLatch(1)
        val availability = TaskCompletionSource<LocationAvailability>()
        /**
         * The returned task stays incomplete until availability.setResult is called.
         */
        override fun getLocationAvailability() = availability.task.also { availabilityAsked.countDown() }
        override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) =
            Tasks.forResult<Void>(null).also { calls += "request" }
        override fun removeLocationUpdates(callback: LocationCallback) = Tasks.forResult<Void>(null).also { calls += "remove" }
    }

    /** Waits for the repository's background work, then runs what it posted to the main thread. */
    private fun awaitUpdates() {
        // Both steps are needed in this order: first the background work ends, then the
        // main-looper tasks it posted are run.
        endBackgroundWork()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only the priority differs between calls, so assertSame tells the instances apart by
     * identity.
     */
    private fun settings(priority: LocationPriority) = WeplanLocationSettings(priority, 60_000L, 30_000L, 0L, 10, 600_000L)

    @Test
    fun settingsAreReadFromTheDataSourceCachedAndUpdated() {
        val store = Store()
        val repository = GoogleApiLocationRepository(ctx, store)

        // With nothing stored, the repository returns the shared defaultSettings.
        assertSame(WeplanLocationRepository.defaultSettings, repository.getCurrentSettings())
        val stored = settings(LocationPriority.HighAccuracy)
        store.stored = stored
        assertSame(stored, repository.getCurrentSettings())
        store.stored = settings(LocationPriority.LowPower)
        // Once a stored value has been read it is kept, so replacing it in the store does not
        // change what the repository returns.
        assertSame(stored, repository.getCurrentSettings())

        val updated = settings(LocationPriority.NoPower)
        // updateSettings writes through to the store and also replaces the kept value.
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
        // Without permission, the callback form answers exactly once, with null.
        repository.getLastLocation { reported += it }
        assertEquals(listOf<WeplanLocation?>(null), reported)
    }

    private fun repositoryWith(client: RecordingClient) = GoogleApiLocationRepository(ctx, Store()).apply {
        // Replaces the lazy client with one that already holds the RecordingClient, so the
        // repository never builds the real client.
        GoogleApiLocationRepository::class.java.getDeclaredField("client\$delegate")
            .apply { isAccessible = true }.set(this, lazyOf(client))
    }

    @Test
    fun updatesRunOnlyWhileAListenerIsRegistered() {
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val client = RecordingClient(ctx)
        val repository = repositoryWith(client)

        // There is no listener yet, so this settings change must not start any updates.
        repository.updateSettings(settings(LocationPriority.LowPower))
        awaitUpdates()
        assertEquals(emptyList<String>(), client.calls)

        val listener = object : WeplanLocationResultListener {
            override fun onLocationAvailabilityChange(available: Boolean) {}
            override fun onLocationResult(result: WeplanLocationResultReadable) {}
        }
        repository.addLocationListener(listener)
        awaitUpdates()
        repository.updateSettings(settings(LocationPriority.HighAccuracy))
        awaitUpdates()
        repository.removeListener(listener)
        // Trace of the calls: adding the listener requests updates; the new settings remove them
        // and request again; removing the listener removes them. That gives request, remove,
        // request, remove.
        assertEquals(listOf("request", "remove", "request", "remove"), client.calls)
    }

    @Test
    fun availabilityWaitsForTheAnswerOfPlayServices() {
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val client = RecordingClient(ctx)
        val repository = repositoryWith(client)
        val executor = Executors.newSingleThreadExecutor()
        // Runs on another thread because isLocationAvailable waits for the task, which the test
        // completes below.
        val available = executor.submit<Boolean> { repository.isLocationAvailable() }
        assertTrue(client.availabilityAsked.await(30, TimeUnit.SECONDS))
        // A null availability is read as not available.
        client.availability.setResult(null)
        assertFalse(available.get(30, TimeUnit.SECONDS))
        executor.shutdown()
    }
}
