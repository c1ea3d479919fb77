/*
 * Maps one row of the app_throughput table to an object through ORMLite annotations, and serves it
 * back as a SyncableAppThroughput. populate copies an AppThroughputData snapshot into the columns,
 * and the getters rebuild the richer types from them. Enums are stored as their int values, and
 * the date is split into millis and timezone. Cell data, session stats, wifi data and data-SIM
 * status are stored as JSON or text strings. The class is also a function of type (Int,
 * AppThroughputData) -> AppThroughput whose invoke delegates to populate, so an instance can stand
 * in wherever a factory of that shape is expected.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AppThroughputData
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.Serializer
import com.zalrobex.weplansdk.SerializerFactory
import com.zalrobex.weplansdk.SessionStats
import com.zalrobex.weplansdk.SyncableAppThroughput
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "app_throughput")
internal class AppThroughput : SyncableAppThroughput, (Int, AppThroughputData) -> AppThroughput {

    /**
     * Stays 0 until ORMLite assigns the generated key on insert; with allowGeneratedIdInsert, an
     * id that is already set is inserted as given.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    private var idValue: Int = 0

    @DatabaseField(columnName = "duration")
    private var durationMills: Long = 0L

    /**
     * Holds NetworkType.value; getNetwork turns it back through NetworkType.fromValue.
     */
    @DatabaseField(columnName = "network")
    private var networkValue: Int = 0

    @DatabaseField(columnName = "connection")
    private var connectionValue: Int = 0

    /**
     * Together with timezone, this rebuilds the WeplanDate in getWeplanDate.
     */
    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "bytes_in")
    private var bytesInValue: Long = 0L

    @DatabaseField(columnName = "bytes_out")
    private var bytesOutValue: Long = 0L

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRangeValue: Int = 0

    /**
     * Nullable in the column, but getProviderIpRange returns an empty string instead of null.
     */
    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRangeValue: String? = null

    @DatabaseField(columnName = "has_usage_stats")
    private var hasUsageStatsPermissionValue: Boolean = false

    /**
     * JSON produced by SessionStats.toJsonString, or null when the source had no session stats.
     */
    @DatabaseField(columnName = "sesion_stats")
    private var sessionStatsValue: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobilityValue: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiDataValue: String? = null

    /**
     * JSON written by the shared serializer as CellData2 and read back by getCellData with the
     * same class.
     */
    @DatabaseField(columnName = "cell_data")
    private var cellDataValue: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * Nothing in this class assigns the SDK fields, so rows built by populate keep these initial
     * values; rows loaded from the database carry whatever was stored.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionValue: Int = 201

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameValue: String = "1.17.1-pro"

    @DatabaseField(columnName = "app_name")
    private var appNameValue: String = ""

    @DatabaseField(columnName = "app_package")
    private var appPackageValue: String = ""

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    val id: Int
        get() = idValue

    /**
     * Fetched on first use in populate or getCellData, not when ORMLite constructs the object for
     * a query.
     */
    private val serializer: Serializer by lazy {
        SerializerFactory.get()
    }

    override fun getSdkVersionName(): String {
        return sdkVersionNameValue
    }

    override fun getSdkVersion(): Int {
        return sdkVersionValue
    }

    override fun getAppName(): String {
        return appNameValue
    }

    override fun getAppPackage(): String {
        return appPackageValue
    }

    override fun getRelationLinePlanId(): Int {
        return idRelationLinePlan
    }

    override fun getDuration(): Long {
        return durationMills
    }

    override fun getNetwork(): NetworkType {
        return NetworkType.fromValue(networkValue)
    }

    override fun getConnection(): ConnectionType {
        return ConnectionType.fromValue(connectionValue)
    }

    override fun getWeplanDate(): WeplanDate {
        return WeplanDate(timestamp, timezone)
    }

    override fun getBytesIn(): Long {
        return bytesInValue
    }

    override fun getBytesOut(): Long {
        return bytesOutValue
    }

    override fun getIdIpRange(): Int {
        return idIpRangeValue
    }

    override fun getProviderIpRange(): String {
        return providerIpRangeValue ?: ""
    }

    override fun getHasUsageStats(): Boolean {
        return hasUsageStatsPermissionValue
    }

    /**
     * Parses the stored JSON on every call, so repeated calls do the work again.
     */
    override fun getSessionStats(): SessionStats? {
        return SessionStats.fromJson(sessionStatsValue)
    }

    /**
     * A null column, as on a row never populated, maps to MobilityStatus.UNKNOWN.
     */
    override fun getMobility(): MobilityStatus {
        return mobilityValue?.let { MobilityStatus.from(it) } ?: MobilityStatus.UNKNOWN
    }

    override fun getCellData(): CellData2 = serializer.fromJson(cellDataValue, CellData2::class.java)

    override fun getWifiData(): WifiData? = wifiDataValue?.let { WifiData.fromJson(it) }

    override fun getDataSimConnection(): DataSimConnectionStatus {
        return dataSimConnectionStatus?.let { DataSimConnectionStatus.from(it) } ?: DataSimConnectionStatus.Unknown
    }

    /**
     * Overwrites every mapped column except the id and the two SDK fields, then returns the same
     * instance for chaining. It does not insert anything itself.
     */
    fun populate(idRelationLinePlan: Int, app: AppThroughputData): AppThroughput {
        this.idRelationLinePlan = idRelationLinePlan

        cellDataValue = serializer.toJson(app.getCellData(), CellData2::class.java)

        networkValue = app.getNetwork().value
        connectionValue = app.getConnection().value

        val date = app.getWeplanDate()
        timestamp = date.millis
        timezone = date.timezone

        durationMills = app.getDuration()

        appNameValue = app.getAppName()
        appPackageValue = app.getAppPackage()

        bytesInValue = app.getBytesIn()
        bytesOutValue = app.getBytesOut()

        idIpRangeValue = app.getIdIpRange()
        providerIpRangeValue = app.getProviderIpRange()

        hasUsageStatsPermissionValue = app.getHasUsageStats()

        // A null session-stats object leaves the column null, and the same holds for wifi data
        // below, where getWifiData then returns null.
        sessionStatsValue = app.getSessionStats()?.toJsonString()

        mobilityValue = app.getMobility().value

        wifiDataValue = app.getWifiData()?.toJsonString()

        // Always written because the source status is non-null; getDataSimConnection parses it
        // back with DataSimConnectionStatus.from.
        dataSimConnectionStatus = app.getDataSimConnection().toJsonString()

        return this
    }

    override fun invoke(idRelationLinePlan: Int, app: AppThroughputData): AppThroughput {
        return populate(idRelationLinePlan, app)
    }
}
