/*
 * Tests the accumulation rules of three entities, beyond plain storage. AppUsage adds readings
 * into per-network buckets, CellData sums samples and replaces its cell info only under location
 * rules, and BatteryStatus widens its battery range and sums its times. sample() builds a
 * NetworkCellData fake that pins only connection, network type, Wi-Fi range id and cell location.
 * Every other getter returns the shared fake's name-derived value, so expected sums are written as
 * multiples of one sample.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.AppUsageReading
import com.zalrobex.weplansdk.BatteryStatusReading
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellUserLocation
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.NetworkCellData
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.database.DatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EntityRulesTest {

    private val db = DatabaseHelper.getOrCreate(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    private fun sample(connection: ConnectionType, network: NetworkType, idIpRange: Int, location: CellUserLocation?) =
        fake(NetworkCellData::class.java, "getConnectionType" to connection, "getNetworkType" to network,
            "getWifiInfo" to fake(NetworkCellData.WifiInfo::class.java, "getIdIpRange" to idIpRange),
            "getCell" to fake(CellData2::class.java, "getCellUserLocation" to location))

    @Test
    fun appUsageAddsEachReadingToTheBucketOfItsNetworkWithStickyFlags() {
        val usage = AppUsage().initForPeriod(3, sampleDate, 60)
        // Every reading carries the same counters, 1 to 6, so each bucket's total shows how many
        // readings reached it.
        fun add(connection: ConnectionType, network: NetworkType, idIpRange: Int, permission: Boolean) = usage.accumulate(
            sample(connection, network, idIpRange, null),
            fake(AppUsageReading::class.java, "getWifiBytesIn" to 1L, "getWifiBytesOut" to 2L, "getMobileBytesIn" to 3L,
                "getMobileBytesOut" to 4L, "getTimeUsage" to 5L, "getLaunches" to 6, "hasUsageStatsPermission" to permission),
            214)
        // Both Wi-Fi readings land in the Wi-Fi bucket whatever their network type, summing Wi-Fi
        // counters: in 1+1=2, out 2+2=4, time 10, launches 12. Each mobile reading fills one
        // bucket with mobile counters 3, 4, 5, 6: GPRS to 2G, HSPA to 3G, LTE to 4G and unknown to
        // Unknown.
        add(ConnectionType.WIFI, NetworkType.NETWORK_TYPE_UNKNOWN, 12, true)
        add(ConnectionType.WIFI, NetworkType.NETWORK_TYPE_LTE, 0, false)
        add(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_GPRS, 20, false)
        add(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_HSPA, 0, false)
        add(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_LTE, 0, false)
        add(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_UNKNOWN, 0, false)
        val u = db.roundTrip(usage)
        assertEquals(
            listOf(2L, 4L, 10L, 12L, 3L, 4L, 5L, 6L, 3L, 4L, 5L, 6L, 3L, 4L, 5L, 6L, 3L, 4L, 5L, 6L),
            listOf(u.getBytesInWifi(), u.getBytesOutWifi(), u.getTimeUsageWifi(), u.getLaunchesWifi(),
                u.getBytesIn2G(), u.getBytesOut2G(), u.getTimeUsage2G(), u.getLaunches2G(),
                u.getBytesIn3G(), u.getBytesOut3G(), u.getTimeUsage3G(), u.getLaunches3G(),
                u.getBytesIn4G(), u.getBytesOut4G(), u.getTimeUsage4G(), u.getLaunches4G(),
                u.getBytesInUnknown(), u.getBytesOutUnknown(), u.getTimeUsageUnknown(), u.getLaunchesUnknown()).map { it.toLong() }
        )
        // The usage-stats flag stays set and a Wi-Fi reading without a range keeps the stored one.
        assertEquals(listOf(true, 12), listOf(u.getHasUsageStats(), u.getIdIpRange()))
    }

    @Test
    fun cellDataSumsSamplesAndReplacesCellInfoOnlyForABetterLocation() {
        val dao = db.dao<CellData>()
        val valid = CellUserLocation(40.4, -3.7)
        // The row starts from a sample with range 12 and no location.
        val row = db.roundTrip(CellData().fromNetworkCellData(3, sample(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_UNKNOWN, 12, null), sampleDate, 60))
        // No stored location: the first one replaces the cell info, even an invalid one.
        row.update(sample(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_LTE, 0, CellUserLocation(0.0, 0.0)))
        // A valid location replaces an invalid one; a range with a positive id replaces the stored one.
        row.update(sample(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_UMTS, 20, valid))
        // A valid location does not replace a valid one.
        row.update(sample(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_GPRS, 0, CellUserLocation(1.0, 1.0)))
        // Four samples have been counted, the creating one and three updates. The network type
        // follows the cell info that was kept, so the final type is UMTS, not the GPRS of the last
        // update.
        dao.update(row)
        val stored = dao.queryForSameId(row)
        // The summed getters are not pinned by sample(), so every sample gives the same bytes and
        // duration.
        val each = sample(ConnectionType.UNKNOWN, NetworkType.NETWORK_TYPE_UNKNOWN, 0, null)
        assertEquals(
            listOf(4 * each.bytesIn, 4 * each.bytesOut, 4 * each.durationInMillis, NetworkType.NETWORK_TYPE_UMTS, valid, 20),
            listOf(stored.bytesIn, stored.bytesOut, stored.durationInMillis, stored.getNetworkType(), stored.cell.cellUserLocation, stored.wifiInfo?.idIpRange)
        )
    }

    @Test
    fun batteryStatusWidensLevelsSumsTimesAndTakesItsStartOnlyBeforeItIsStored() {
        val dao = db.dao<BatteryStatus>()
        val cell = fake(CellData2::class.java)
        fun reading(min: Int, max: Int, level: Int, charging: CellData2?) = fake(BatteryStatusReading::class.java,
            "getMinBattery" to min, "getMaxBattery" to max, "getBatteryStart" to level, "getBatteryEnd" to level, "getCellCharging" to charging)
        val status = BatteryStatus().initForDate(sampleDate, 3, 60)
        // Before the first create, each reading replaces the start, so the start ends at 84, the
        // second reading's level. The minimum and maximum widen to 65 and 95.
        status.accumulate(reading(80, 90, 85, cell))
        status.accumulate(reading(65, 95, 84, null))
        dao.create(status)
        // Once the row is stored, a reading no longer moves the start but still sets the end, 50.
        // Its range 70 to 92 lies inside the stored one and changes nothing.
        status.accumulate(reading(70, 92, 50, null))
        dao.update(status)
        val stored = dao.queryForSameId(status)
        // The time getters are sampled by name, so each reading gives equal times and three
        // readings give three times one reading.
        val each = reading(0, 0, 0, null)
        assertEquals(listOf(65, 95, 84, 50), listOf(stored.getMinBattery(), stored.getMaxBattery(), stored.getBatteryStart(), stored.getBatteryEnd()))
        assertEquals(listOf(3 * each.getChargingTime(), 3 * each.getFullTime(), 3 * each.getDischargingTime(), 3 * each.getNotChargingTime()),
            listOf(stored.getChargingTime(), stored.getFullTime(), stored.getDischargingTime(), stored.getNotChargingTime()))
        // The later null readings leave the charging cell from the first reading in place.
        assertSameValues(CellData2::class.java, cell, stored.getCellCharging()!!)
    }
}
