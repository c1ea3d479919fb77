/*
 * Stores an indoor sample as a row of the pos table through ORMLite and exposes it again as an
 * IndoorRecord. Invoking the entity with a line-plan id and an IndoorData copies the event into
 * the columns and returns the same instance. The class is open and its copy step is protected
 * open, so a subclass can extend what gets stored. Nested objects are kept as JSON text and enums
 * as value codes. The two lists go through Gson type tokens, with separate classes for writing and
 * reading. Getters decode their column on every call, and several fall back to an Unknown value or
 * an empty list.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellUserLocation
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.IndoorData
import com.zalrobex.weplansdk.IndoorRecord
import com.zalrobex.weplansdk.JsonHelper
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.RingerMode
import com.zalrobex.weplansdk.ScreenUsage
import com.zalrobex.weplansdk.SensorStatus
import com.zalrobex.weplansdk.Serializer
import com.zalrobex.weplansdk.SerializerFactory
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.WifiScanItem
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Collections

@DatabaseTable(tableName = "pos")
internal open class IndoorEntity : IndoorRecord, (Int, IndoorData) -> IndoorEntity {

    /**
     * Stays 0 until ORMLite assigns the generated key when the row is created.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "date")
    private var date: String? = null

    /**
     * The version columns are not set by populate, so rows written here always carry these
     * defaults.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 201

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String = "1.17.1-pro"

    /**
     * The connection, network and ringer columns default to their UNKNOWN codes, so an entity that
     * was never populated holds those codes rather than 0.
     */
    @DatabaseField(columnName = "connection")
    private var connection: Int = ConnectionType.UNKNOWN.value

    @DatabaseField(columnName = "network")
    private var network: Int = NetworkType.NETWORK_TYPE_UNKNOWN.value

    @DatabaseField(columnName = "cell_data")
    private var cellData: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiData: String? = null

    @DatabaseField(columnName = "location")
    private var location: String? = null

    @DatabaseField(columnName = "battery")
    private var battery: String? = null

    @DatabaseField(columnName = "ringer_mode")
    private var ringerMode: Int = RingerMode.Unknown.value

    /**
     * Stored as the value string and read back with MobilityStatus.from.
     */
    @DatabaseField(columnName = "mobility")
    private var mobility: String = MobilityStatus.UNKNOWN.value

    @DatabaseField(columnName = "scan_wifi")
    private var scanWifiList: String? = null

    @DatabaseField(columnName = "sensor_status_list")
    private var sensorStatusList: String? = null

    @DatabaseField(columnName = "screen")
    private var screenUsageInfo: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * This is not a database column, so ORMLite ignores it; it is created on the first cellData
     * read.
     */
    private val serializer: Serializer by lazy { SerializerFactory.get() }

    fun getId(): Int = id

    /**
     * ORMLite needs this no-argument constructor to create instances when it loads rows.
     */
    constructor() {

    }

    /**
     * Mutates this instance and returns whatever populateFromIndoorData returns, so an override
     * should hand back the populated entity.
     */
    override fun invoke(idRelationLinePlan: Int, indoorEvent: IndoorData): IndoorEntity {
        return populateFromIndoorData(idRelationLinePlan, indoorEvent)
    }

    /**
     * The column holds the JSON string written during populate. A null column reads as Unknown.
     */
    override fun dataSimConnectionStatus(): DataSimConnectionStatus {
        return dataSimConnectionStatus?.run {
            DataSimConnectionStatus.from(this)
        } ?: DataSimConnectionStatus.Unknown
    }

    protected open fun populateFromIndoorData(idRelationLinePlan: Int, indoorEvent: IndoorData): IndoorEntity {
        this.idRelationLinePlan = idRelationLinePlan

        // The millis come from the date itself, while the timezone comes from its local-date form;
        // weplanDate() rebuilds the date from this pair.
        timestamp = indoorEvent.weplanDate().millis
        timezone = indoorEvent.weplanDate().toLocalDate().timezone

        // A formatted copy of the same instant; no getter reads it back.
        date = WeplanDateUtils.formatDateTime(indoorEvent.weplanDate())

        connection = indoorEvent.connectionType().value
        network = indoorEvent.networkType().value
        // Null cell data, WiFi data or location leave their columns null.
        cellData = indoorEvent.cellData()?.toJsonString()
        wifiData = indoorEvent.wifiData()?.toJsonString()
        mobility = indoorEvent.mobilityStatus().value
        location = indoorEvent.location()?.toJsonString()
        // Battery and screen usage are always written, yet their getters still fall back to
        // Unknown when fromJson returns null.
        battery = indoorEvent.battery().toJsonString()
        ringerMode = indoorEvent.ringerMode().value
        // Both lists are written with the write tokens and read back with the matching read
        // tokens. All four tokens are typed as arrays of the item class.
        scanWifiList = JsonHelper.toJson(indoorEvent.wifiScanList(), WifiScanListWriteTypeToken())
        sensorStatusList = JsonHelper.toJson(indoorEvent.sensorStatusList(), SensorStatusListWriteTypeToken())
        screenUsageInfo = indoorEvent.screenUsage().toJsonString()

        dataSimConnectionStatus = indoorEvent.dataSimConnectionStatus().toJsonString()

        return this
    }

    override fun weplanDate(): WeplanDate {
        return WeplanDate(timestamp, timezone)
    }

    override fun idRelationLinePlan(): Int = idRelationLinePlan

    override fun networkType(): NetworkType = NetworkType.fromValue(network)

    override fun connectionType(): ConnectionType = ConnectionType.fromValue(connection)

    override fun cellData(): CellData2? = serializer.fromJson(cellData, CellData2::class.java)

    /**
     * The mobility field is non-null with an UNKNOWN default, so it can go to from without a null
     * check.
     */
    override fun mobilityStatus(): MobilityStatus = MobilityStatus.from(mobility)

    override fun sdkVersion(): Int = sdkVersion

    override fun sdkVersionName(): String = sdkVersionName

    override fun ringerMode(): RingerMode = RingerMode.fromValue(ringerMode)

    override fun wifiData(): WifiData? = WifiData.fromJson(wifiData)

    override fun location(): CellUserLocation? = CellUserLocation.fromJson(location)

    override fun battery(): BatteryInfo = BatteryInfo.fromJson(battery) ?: BatteryInfo.Unknown

    /**
     * A null column yields an empty immutable list rather than null, and so does a fromJson result
     * of null.
     */
    override fun wifiScanList(): List<WifiScanItem> {
        val scanListRaw = scanWifiList
        if(scanListRaw != null) {

            val scanList = JsonHelper.fromJson<List<WifiScanItem>>(
                json = scanListRaw,
                typeToken = WifiScanListTypeToken()
            )

            if(scanList != null) {
                return scanList
            }
            return Collections.emptyList()
        } else {
            return Collections.emptyList()
        }
    }

    /**
     * Follows the same rule as wifiScanList, written with the elvis operator.
     */
    override fun sensorStatusList(): List<SensorStatus> {
        val status = sensorStatusList
        if(status != null) {
            return JsonHelper.fromJson<List<SensorStatus>>(
                json = status,
                typeToken = SensorStatusListTypeToken()
            ) ?: Collections.emptyList()
        } else {
            return Collections.emptyList()
        }
    }

    override fun screenUsage(): ScreenUsage {
        return ScreenUsage.fromJson(screenUsageInfo) ?: ScreenUsage.Unknown
    }
}
