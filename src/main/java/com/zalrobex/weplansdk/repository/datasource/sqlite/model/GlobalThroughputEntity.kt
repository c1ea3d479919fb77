/*
 * Maps one throughput sample to a row of the global_throughput table through ORMLite and reads it
 * back as a GlobalThroughput. Calling the entity as a function with a line-plan id and a
 * ThroughputSample copies the sample's values into the columns and returns the same instance,
 * ready to be saved. Structured values are kept as JSON strings and enums as their value codes.
 * The getters rebuild these on each call, so every read parses again. A row loaded by ORMLite is
 * built through the empty constructor and field reflection, not through invoke.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.GlobalThroughput
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.SerializerFactory
import com.zalrobex.weplansdk.SessionStats
import com.zalrobex.weplansdk.SettingsInfo
import com.zalrobex.weplansdk.ThroughputSample
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "global_throughput")
internal class GlobalThroughputEntity : GlobalThroughput, (Int, ThroughputSample) -> GlobalThroughputEntity {

    /**
     * Stays 0 until ORMLite assigns the generated key when the row is created.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "connection")
    private var connection: Int = 0

    @DatabaseField(columnName = "mobility")
    private var mobility: String? = null

    /**
     * Neither version column is set by invoke, so every row written from this class carries these
     * defaults, while a loaded row reports whatever its column holds.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 201

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String = "1.17.1-pro"

    @DatabaseField(columnName = "network")
    private var network: Int = 0

    @DatabaseField(columnName = "cell_data")
    private var cellData: String? = null

    @DatabaseField(columnName = "foreground_package_name")
    private var foregroundAppPackage: String = "com.unknown"

    @DatabaseField(columnName = "wifi_data")
    private var wifiData: String? = null

    @DatabaseField(columnName = "duration")
    private var duration: Long = 0L

    @DatabaseField(columnName = "type")
    private var typeValue: Int = 0

    @DatabaseField(columnName = "settings")
    private var settings: String? = null

    @DatabaseField(columnName = "bytes")
    private var bytes: Long = 0L

    @DatabaseField(columnName = "sesion_stats")
    private var sessionStats: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * This is not a database column, so ORMLite ignores it; the serializer is built on the first
     * cellData write or read.
     */
    private val serializer by lazy { SerializerFactory.get() }

    fun getId(): Int = id

    /**
     * ORMLite needs this no-argument constructor to create instances when it loads rows.
     */
    constructor() {

    }

    /**
     * Mutates and returns this instance, so invoking one entity twice overwrites the first
     * sample's values.
     */
    override fun invoke(idRelationLinePlan: Int, appState: ThroughputSample): GlobalThroughputEntity {
        return populateFromAppState(idRelationLinePlan, appState)
    }

    /**
     * The column holds the JSON string written during populate. A null column, as in an entity
     * never populated, reads as Unknown.
     */
    override fun dataSimConnectionStatus(): DataSimConnectionStatus {
        return dataSimConnectionStatus?.run {
            DataSimConnectionStatus.from(this)
        } ?: DataSimConnectionStatus.Unknown
    }

    private fun populateFromAppState(idRelationLinePlan: Int, appState: ThroughputSample): GlobalThroughputEntity {
        this.idRelationLinePlan = idRelationLinePlan

        // Written with the shared serializer and parsed back by cellData() with the same CellData2
        // class.
        cellData = serializer.toJson(appState.cellData(), CellData2::class.java)
        network = appState.networkType().value
        connection = appState.connectionType().value

        // Timestamp and timezone both come from the local-date form, and weplanDate() rebuilds the
        // date from exactly this pair.
        val weplanDate = appState.weplanDate().toLocalDate()
        timestamp = weplanDate.millis
        timezone = weplanDate.timezone

        // A human-readable copy of the same instant; no getter reads it back.
        date = WeplanDateUtils.formatDateTime(weplanDate)

        duration = appState.duration()
        bytes = appState.bytes()

        // Stored as the type's int code; the type property maps it back with fromValue on every
        // access.
        typeValue = appState.type.value
        // Null WiFi data leaves the column null, and wifiData() then returns null without parsing.
        wifiData = appState.wifiData()?.toJsonString()
        settings = appState.settings().toJsonString()
        // Null session stats also leave their column null.
        sessionStats = appState.sessionStats()?.toJsonString()
        // Stored by value and read back with from. A null column reads as UNKNOWN.
        mobility = appState.mobilityStatus().value
        foregroundAppPackage = appState.foregroundAppPackage()
        dataSimConnectionStatus = appState.dataSimConnectionStatus().toJsonString()

        return this
    }

    /**
     * Built fresh from the stored millis and timezone on every call.
     */
    override fun weplanDate(): WeplanDate {
        return WeplanDate(timestamp, timezone)
    }

    override fun mobilityStatus(): MobilityStatus {
        return mobility?.let { MobilityStatus.from(it) } ?: MobilityStatus.UNKNOWN
    }

    override fun idRelationLinePlan(): Int = idRelationLinePlan

    override val type: ThroughputSample.Type
        get() = ThroughputSample.Type.fromValue(typeValue)

    override fun connectionType(): ConnectionType = ConnectionType.fromValue(connection)

    override fun networkType(): NetworkType = NetworkType.fromValue(network)

    /**
     * Parses the JSON column again on every call.
     */
    override fun cellData(): CellData2 = serializer.fromJson(cellData, CellData2::class.java)

    override fun foregroundAppPackage(): String = foregroundAppPackage

    override fun wifiData(): WifiData? = wifiData?.run { WifiData.fromJson(this) }

    override fun duration(): Long = duration

    override fun bytes(): Long = bytes

    /**
     * Falls back to SettingsInfo.Unknown whenever fromJson returns null.
     */
    override fun settings(): SettingsInfo = SettingsInfo.fromJson(settings) ?: SettingsInfo.Unknown

    override fun sdkVersion(): Int = sdkVersion

    override fun sessionStats(): SessionStats? = SessionStats.fromJson(sessionStats)

    override fun sdkVersionName(): String = sdkVersionName
}
