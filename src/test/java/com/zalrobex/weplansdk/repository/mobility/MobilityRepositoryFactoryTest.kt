/*
 * Checks that the repository from MobilityRepositoryFactory starts empty and stores one row per
 * saved snapshot. Each row holds the line plan id that the account extra returns at save time. The
 * repository reports as newest the snapshot that started last, and takes the current status and
 * its time from that snapshot's target status and end.
 */
package com.zalrobex.weplansdk.repository.mobility

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountExtra
import com.zalrobex.weplansdk.CellUserLocation
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.DatedItem
import com.zalrobex.weplansdk.MobilitySnapshot
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.MobilityStatus.STILL
import com.zalrobex.weplansdk.MobilityStatus.WALKING
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MobilityRepositoryFactoryTest {

    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Fixed snapshot with UTC dates built from epoch millis, no locations and an unknown SIM
     * status, so only the statuses and times differ between saves.
     */
    private class Snapshot(
        override val mobilityStatus: MobilityStatus, override val mobilityStatusTo: MobilityStatus,
        start: Long, end: Long) : MobilitySnapshot {
        override val startDate = WeplanDate(start, "UTC")
        override val endDate = WeplanDate(end, "UTC")
        override val locationStart: CellUserLocation? = null
        override val locationEnd: CellUserLocation? = null
        override val dataSimConnectionStatus = DataSimConnectionStatus.Unknown
    }

    /**
     * Read through getRelationLinePlanId on every call, so changing it between saves shows which
     * value each row kept.
     */
    private var linePlanId = 0

    private val extra = object : AccountExtra {
        override fun getWeplanAccountId() = 1
        override fun getRelationLinePlanId() = linePlanId
        override fun getRelationWeplanDeviceId() = 1
        override fun isOptIn() = true
    }

    /**
     * Closes the database helper after each test; the test also reads rows directly through this
     * helper.
     */
    @After
    fun closeDatabase() = DatabaseHelper.getOrCreate(ctx).close()

    @Test
    fun savedSnapshotsReadBackAsNewestSnapshotAndStatus() {
        val repository = MobilityRepositoryFactory.createRepository(ctx) { extra }
        // Before any save there is no snapshot, the status is UNKNOWN and since is null.
        assertNull(repository.getSnapshot().snapshot)
        assertEquals(MobilityStatus.UNKNOWN, repository.getStatus().mobilityStatus)
        assertNull(repository.getStatus().since)

        linePlanId = 5
        // Saved out of start order: this one starts at 2000 and the next one starts at 1000.
        repository.save(Snapshot(WALKING, STILL, 2_000L, 3_000L))
        linePlanId = 9
        repository.save(Snapshot(STILL, WALKING, 1_000L, 2_000L))

        val rows = DatabaseHelper.getOrCreate(ctx).getDao(MobilitySnapshotEntity::class.java).queryForAll()
        // Rows come back in save order, each with the id that was current when it was saved.
        assertEquals(listOf(5, 9), rows.map { it.idRelationLinePlan })

        // The newest is the one that started last, not the one saved last.
        val newest = repository.getSnapshot().snapshot as DatedItem
        assertEquals(5, newest.idRelationLinePlan)
        assertEquals(listOf(WALKING, STILL), listOf(newest.mobilityStatus, newest.mobilityStatusTo))
        assertEquals(2_000L, newest.startDate.millis)
        // Status is the newest snapshot's mobilityStatusTo (STILL), and since is its end time
        // (3000), not its start time (2000).
        assertEquals(STILL, repository.getStatus().mobilityStatus)
        assertEquals(3_000L, repository.getStatus().since?.millis)
    }
}
