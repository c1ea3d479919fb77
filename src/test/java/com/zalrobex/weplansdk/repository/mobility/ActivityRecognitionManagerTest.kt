/*
 * Tests the mobility manager built by MobilityManagerFactory. start() tells listeners
 * UNINITIALIZED, stores the status code and name as preferences from the background, and registers
 * a service PendingIntent for ActivityRecognizedService. The listener list counts duplicates, and
 * each remove drops one copy. StatusRecorder and storedPreference are public so that
 * ActivityRecognizedServiceTest can reuse them.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zalrobex.weplansdk.MobilityListener
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.PreferencesManager
import com.zalrobex.weplansdk.PreferencesManagers
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.endBackgroundWork
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Records every status it is told of. */
class StatusRecorder : MobilityListener {
    /**
     * Keeps the statuses in the order they were told, duplicates included.
     */
    val told = mutableListOf<MobilityStatus>()
    override fun onMobilityStatusChanged(mobilityStatus: MobilityStatus) { told += mobilityStatus }
}

/** Waits (up to 5 s) for the value that the manager stores in the background under [key]. */
fun storedPreference(ctx: Context, key: String, expected: String): String? {
    // Polls the Preference rows by key every 50 ms, up to 100 times, and returns as soon as the
    // value matches. Otherwise it returns the last value read, or null, so a failed assertion
    // shows what was stored.
    val dao = DatabaseHelper.getOrCreate(ctx).getDao(Preference::class.java)
    repeat(100) {
        val value = dao.queryForEq("key", key).firstOrNull()?.getValue()
        if (value == expected) return value
        Thread.sleep(50)
    }
    return dao.queryForEq("key", key).firstOrNull()?.getValue()
}

@RunWith(RobolectricTestRunner::class)
class ActivityRecognitionManagerTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() {
        // Background work is ended before the database is closed, since the manager writes its
        // preferences from the background.
        endBackgroundWork()
        DatabaseHelper.getOrCreate(ctx).close()
    }

    @Test
    fun startSetsUninitializedTellsListenersStoresPreferencesAndRegistersTheService() {
        val manager = MobilityManagerFactory.createManager(ctx, PreferencesManagers.getPreferencesManager(ctx))
        val listener = StatusRecorder()
        manager.addListener(listener)

        manager.start()

        assertEquals(listOf(MobilityStatus.UNINITIALIZED), listener.told)
        // UNINITIALIZED is stored with status code -1.
        assertEquals("-1", storedPreference(ctx, "LatestMobilitySdkStatus", "-1"))
        assertEquals("UNINITIALIZED", storedPreference(ctx, "LatestMobilitySdkStatusName", "UNINITIALIZED"))
        // The PendingIntent handed to Play services starts ActivityRecognizedService.
        assertNotNull(PendingIntent.getService(ctx, 777, Intent(ctx, ActivityRecognizedService::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE))
    }

    @Test
    fun listenerAddedTwiceIsToldTwiceAndEachRemoveDropsOne() {
        // A preferences manager that stores nothing, so this test exercises only the listeners.
        val manager = MobilityManagerFactory.createManager(ctx, object : PreferencesManager {
            override fun getBooleanPreference(key: String, default: Boolean) = default
            override fun saveBooleanPreference(key: String, value: Boolean) {}
            override fun putInt(key: String, value: Int) {}
            override fun putString(key: String, value: String) {}
        })
        val listener = StatusRecorder()
        manager.addListener(listener)
        manager.addListener(listener)

        manager.setMobilityStatus(MobilityStatus.WALKING)
        manager.removeListener(listener)
        manager.setMobilityStatus(MobilityStatus.STILL)
        manager.removeListener(listener)
        manager.setMobilityStatus(MobilityStatus.RUNNING)

        // Two adds make WALKING arrive twice, one remove leaves one copy that gets STILL, and the
        // second remove leaves none for RUNNING.
        assertEquals(listOf(MobilityStatus.WALKING, MobilityStatus.WALKING, MobilityStatus.STILL), listener.told)
    }
}
