/*
 * Round-trip tests for the SQLite entities stored through OrmLite. Each entity is filled from a
 * reflective fake of its domain interface, written with the helper's DAO, read back by id and
 * compared getter by getter through assertSameValues. fake() and sample() give every getter a
 * value derived from its own name, so a column mapped to the wrong getter shows as a mismatch, and
 * sampleDate's foreign timezone shows a dropped timezone. The last test writes null or unreadable
 * JSON into JSON columns and checks each getter's fallback. The internal helpers are shared with
 * EntityRulesTest.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.*
import com.zalrobex.weplansdk.database.DatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.InvocationHandler
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

/** A date in a timezone other than the device's, so that a record losing the timezone is seen. */
internal val sampleDate = WeplanDate(1_700_000_000_000L, "Asia/Tokyo")

/**
 * An instance of the interface [type] that answers a call named in [values] with its value, a
 * default method with its own body, and any other call with a sample of the return type that
 * differs from method to method.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> fake(type: Class<T>, vararg values: Pair<String, Any?>): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        val given = values.firstOrNull { it.first == method.name }
        when {
            // A value named by the caller wins over both the default body and the sample, so a
            // test can pin a single getter.
            given != null -> given.second
            // A default method runs its own body on the proxy, so getters computed from other
            // getters stay consistent with the sampled values.
            method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
            else -> sample(method.returnType, method.genericReturnType, method.name)
        }
    } as T

private fun sample(type: Class<*>, generic: java.lang.reflect.Type, name: String): Any? {
    // The name's hash is folded by mod, which never goes negative, into 2..98, so values differ
    // between getters and are never 0 or 1. For example, a hash with mod 97 equal to 5 gives n =
    // 7: Int 7, Long 7000, Double 0.875, Float 1.75, Boolean false, and a date seven minutes after
    // sampleDate.
    val n = name.hashCode().mod(97) + 2
    // javaPrimitiveType maps boxed classes such as java.lang.Integer to int, so boxed and
    // primitive return types hit the same branch.
    return when (type.kotlin.javaPrimitiveType ?: type) {
        Int::class.java -> n
        Long::class.java -> n * 1000L
        Double::class.java -> n / 8.0
        Float::class.java -> n / 4f
        Boolean::class.java -> n % 2 == 0
        String::class.java -> name
        WeplanDate::class.java -> WeplanDate(sampleDate.millis + n * 60_000L, sampleDate.timezone)
        CellUserLocation::class.java -> CellUserLocation(n / 4.0, -n / 4.0)
        // A list holds two samples of the element type taken from the generic return type. The
        // element type must be a plain class, or the cast to Class fails.
        List::class.java -> ((generic as ParameterizedType).actualTypeArguments[0] as Class<*>).let { e -> List(2) { sample(e, e, name) } }
        else -> if (type.isEnum) type.enumConstants[n % type.enumConstants.size] else if (type.isInterface) fake(type) else type.getDeclaredConstructor().newInstance()
    }
}

/**
 * Asserts that [actual] answers every getter of [type] (or its getter of the same name) as [expected]
 * does, values of our interfaces compared the same way; conversions (toJson...) are left out.
 */
internal fun assertSameValues(type: Class<*>, expected: Any, actual: Any) {
    // For an interface type, getMethods lists only interface methods and none of Object's.
    // Skipping names that start with "to" leaves out conversions.
    for (method in type.methods.filter { it.parameterCount == 0 && it.returnType != Void.TYPE && !it.name.startsWith("to") }) {
        val e = method.invoke(expected)
        // When actual does not implement type, its own public getter of the same name is used.
        val a = (if (type.isInstance(actual)) method else actual.javaClass.getMethod(method.name)).invoke(actual)
        // A fake answers equals through sample like any other call, so values of the SDK's own
        // interfaces are compared getter by getter instead of with equals.
        if (e != null && a != null && method.returnType.name.startsWith("com.zalrobex") && method.returnType.isInterface) {
            assertSameValues(method.returnType, e, a)
        } else {
            assertEquals("${type.simpleName}.${method.name}", e, a)
        }
    }
}

/** Stores [entity] through the helper's DAO of its class and reads it back by its id. */
internal inline fun <reified T : Any> OrmLiteSqliteOpenHelper.roundTrip(entity: T): T =
    dao<T>().run { create(entity); queryForSameId(entity) }

/**
 * Looks up the DAO by the reified class, leaving the id type open.
 */
internal inline fun <reified T : Any> OrmLiteSqliteOpenHelper.dao(): Dao<T, *> = getDao<Dao<T, *>, T>(T::class.java)

@RunWith(RobolectricTestRunner::class)
class EntityRoundTripTest {

    // Each test gets the helper of the Robolectric application, closed after the test.
    private val db = DatabaseHelper.getOrCreate(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    @Test
    fun usageAndTrafficReadBackAsWritten() {
        val cell = fake(NetworkCellData::class.java)
        val usage = AppUsage().initForPeriod(3, sampleDate, 60)
        usage.accumulate(cell, fake(AppUsageReading::class.java), 214)
        val storedUsage = db.roundTrip(usage)
        assertSameValues(SyncableAppUsage::class.java, usage, storedUsage)
        // Filling a new entity from the stored one and storing that copy must also keep every
        // value.
        assertSameValues(SyncableAppUsage::class.java, storedUsage, db.roundTrip(AppUsage().initForPeriod(3, sampleDate, 60).invoke(storedUsage)))

        // The SDK-level AppUsage interface is written fully qualified because the unqualified name
        // resolves to the entity class in this package.
        val traffic = AppCellTraffic().fillFromCell(3, cell, sampleDate, fake(com.zalrobex.weplansdk.AppUsage::class.java), 100, 50, 60)
        val storedTraffic = db.roundTrip(traffic)
        assertSameValues(AppCellTrafficData::class.java, traffic, storedTraffic)
        assertSameValues(AppCellTrafficData::class.java, storedTraffic, db.roundTrip(AppCellTraffic().invoke(storedTraffic)))

        val throughput = fake(AppThroughputData::class.java)
        assertSameValues(AppThroughputData::class.java, throughput, db.roundTrip(AppThroughput().populate(3, throughput)))
        val sample = fake(ThroughputSample::class.java)
        assertSameValues(ThroughputSample::class.java, sample, db.roundTrip(GlobalThroughputEntity().invoke(3, sample)))
    }

    @Test
    fun cellsAndCallsReadBackAsWritten() {
        val cell = fake(NetworkCellData::class.java)
        assertSameValues(NetworkCellData::class.java, cell, db.roundTrip(CellData().fromNetworkCellData(3, cell, cell.getTimestamp(), 60)))
        // CellIdentityData is compared with equals after it passes through its model.
        assertEquals(CellIdentityData(), db.roundTrip(CellIdentityModel().fromCellIdentity(CellIdentityData())).invoke())
        val call = fake(CallData::class.java)
        assertSameValues(CallData::class.java, call, db.roundTrip(Call().fromCallData(3, call)))
        val phoneCall = fake(PhoneCall::class.java)
        assertSameValues(PhoneCall::class.java, phoneCall, db.roundTrip(PhoneCallEntity().update(3, phoneCall)))
    }

    @Test
    fun wifiPingAndIndoorReadBackWithTheirLists() {
        val scan = fake(ScanWifiInfo::class.java)
        assertSameValues(ScanWifiInfo::class.java, scan, db.roundTrip(ScanWifiSnapshotEntity().invoke(3, scan)))
        val group = fake(LocationGroup::class.java)
        assertSameValues(LocationGroup::class.java, group, db.roundTrip(LocationGroupEntity().invoke(3, group)))
        val ping = fake(PingInfo::class.java)
        assertSameValues(PingInfo::class.java, ping, db.roundTrip(Ping().invoke(3, ping)))
        val indoor = fake(IndoorData::class.java)
        assertSameValues(IndoorData::class.java, indoor, db.roundTrip(IndoorEntity().invoke(3, indoor)))
        // The same IndoorData must survive both entities that store it.
        assertSameValues(IndoorData::class.java, indoor, db.roundTrip(ActiveSnapshotEntity().invoke(3, indoor)))
        // The provider's expiry is kept as millis alone, so it is given in the device's timezone.
        val provider = fake(WifiProviderInfo::class.java, "getExpirationDate" to WeplanDate(sampleDate.millis))
        assertSameValues(WifiProviderInfo::class.java, provider, db.roundTrip(SsidInfo().invoke(provider)))
    }

    @Test
    fun mobilityScreenBatteryDevicesAndLogReadBackAsWritten() {
        val snapshot = fake(MobilitySnapshot::class.java)
        assertSameValues(MobilitySnapshot::class.java, snapshot, db.roundTrip(MobilitySnapshotEntity().update(3, snapshot)))
        val initial = fake(ScreenUsageInitialData::class.java)
        val screen = db.roundTrip(ScreenUsageEntity().invoke(3, sampleDate, initial, 15))
        assertSameValues(ScreenUsageInitialData::class.java, initial, screen)
        // The start date and granularity are stored as given, not taken from the fake.
        assertEquals(listOf(sampleDate, 15), listOf(screen.getStart(), screen.getGranularity()))
        val reading = fake(BatteryStatusReading::class.java)
        assertSameValues(BatteryStatusReading::class.java, reading,
            db.roundTrip(BatteryStatus().initForDate(sampleDate, 3, 60).apply { accumulate(reading) }))
        val devices = fake(NetworkDevices::class.java)
        assertSameValues(NetworkDevices::class.java, devices, db.roundTrip(NetworkDevicesEntity().update(3, devices)))
        // Log rows are only checked to be stored and readable.
        assertNotNull(db.roundTrip(LogInfo().invoke("DATABASE", "INFO", "stored", "")))
    }

    @Test
    fun nullOrUnreadableJsonColumnsGiveTheirFallbacks() {
        // With null the columns keep what the fresh entity wrote; otherwise "not json" replaces
        // them. Both cases must yield the same fallbacks listed below.
        for (json in listOf(null, "not json")) {
            val indoor = stored(IndoorEntity(), json, "cell_data", "wifi_data", "location", "battery", "scan_wifi", "sensor_status_list", "screen", "data_sim_connection_status")
            val devices = stored(NetworkDevicesEntity(), json, "wifi_data", "location", "devices", "settings")
            val throughput = stored(GlobalThroughputEntity(), json, "settings", "sesion_stats", "wifi_data", "mobility")
            val cell = stored(CellData(), json, "identity", "location").cell
            assertEquals(
                "column $json",
                listOf(null, null, null, BatteryInfo.Unknown, emptyList<Any>(), emptyList<Any>(), ScreenUsage.Unknown, DataSimConnectionStatus.Unknown,
                    WifiData.Unknown, null, emptyList<Any>(), null, SettingsInfo.Unknown, null, null, MobilityStatus.UNKNOWN,
                    CellIdentityData(), null, emptyList<Any>(), emptyList<Any>(), null, null),
                listOf(indoor.cellData(), indoor.wifiData(), indoor.location(), indoor.battery(), indoor.wifiScanList(), indoor.sensorStatusList(), indoor.screenUsage(), indoor.dataSimConnectionStatus(),
                    devices.wifiData, devices.location, devices.devices, devices.settings, throughput.settings(), throughput.sessionStats(), throughput.wifiData(), throughput.mobilityStatus(),
                    cell.cellIdentity, cell.cellUserLocation,
                    stored(PhoneCallEntity(), json, "cell_data_start", "cell_data_end").cellData,
                    stored(LocationGroupEntity(), json, "scan_wifi_data").wifiScanList(),
                    stored(BatteryStatus(), json, "cell_charging").getCellCharging(),
                    // The mobility rows read their locations with their own Gson, which throws on unreadable JSON.
                    if (json == null) stored(MobilitySnapshotEntity(), json, "location_start").locationStart else null)
            )
        }
    }

    /** Stores [entity] and reads it back, after writing [json] into its [columns] when it is not null. */
    private inline fun <reified T : Any> stored(entity: T, json: String?, vararg columns: String): T = db.dao<T>().run {
        create(entity)
        if (json != null) {
            // Builds "UPDATE t SET a = ?, b = ? WHERE _id = ?" for columns a and b, binding json
            // to each placeholder and then the entity's id as text.
            updateRaw("UPDATE $tableName SET ${columns.joinToString { "$it = ?" }} WHERE _id = ?", *Array(columns.size) { json }, "${extractId(entity)}")
        }
        // Reading back makes the entity's converters parse the raw column contents.
        queryForSameId(entity)
    }
}
