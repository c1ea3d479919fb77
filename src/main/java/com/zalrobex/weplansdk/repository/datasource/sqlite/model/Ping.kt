/*
 * Maps one ping measurement to a row of the "ping" table through ORMLite and rebuilds a PingModel
 * from that row. A new row starts as an empty instance, and invoke fills it from a PingInfo and
 * returns the same object, so the write path is construct, then invoke, then persist. Cell, ping
 * and Wi-Fi data are stored as JSON text by a lazily fetched serializer, enums are stored as ints,
 * and the date is stored as millis plus a timezone. The getters rebuild domain values from these
 * columns on every call.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.CoverageType
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.PingInfo
import com.zalrobex.weplansdk.PingInfoData
import com.zalrobex.weplansdk.PingModel
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.Serializer
import com.zalrobex.weplansdk.SerializerFactory
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ping")
class Ping : PingModel, (Int, PingInfo) -> Ping {

    /**
     * ORMLite generates the id on insert; allowGeneratedIdInsert makes it keep a non-zero id that
     * is already set instead of replacing it.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var dbId: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var dbIdRelationLinePlan: Int = 0

    /**
     * invoke never assigns either version field, so a new row stores these initialiser values, and
     * a row loaded from the table keeps whatever was stored.
     */
    @DatabaseField(columnName = "sdk_version")
    private var dbSdkVersion: Int = 201

    @DatabaseField(columnName = "sdk_version_name")
    private var dbSdkVersionName: String = "1.17.1-pro"

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "network")
    private var dbNetwork: Int = 0

    @DatabaseField(columnName = "connection")
    private var dbConnection: Int = 0

    @DatabaseField(columnName = "cell_data")
    private var dbCellData: String? = null

    @DatabaseField(columnName = "coverage")
    private var dbCoverage: Int = 0

    @DatabaseField(columnName = "ping_info")
    private var dbPingInfo: String? = null

    @DatabaseField(columnName = "wifi_info")
    private var dbWifiInfo: String? = null

    @DatabaseField(columnName = "mobility_status")
    private var dbMobilityStatus: String? = null

    @DatabaseField(columnName = "screen_state")
    private var dbScreenState: Int? = null

    @DatabaseField(columnName = "call_state")
    private var dbCallStatus: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dbDataSimConnectionStatus: String? = null

    /**
     * Lazy, so the serializer is fetched at most once per instance, and only when a JSON column is
     * first written or read.
     */
    private val serializer: Serializer by lazy {
        SerializerFactory.get()
    }

    /**
     * Mutates this instance and returns it, so calling it again on a loaded row overwrites that
     * row's fields; columns it does not assign keep their current values.
     */
    override fun invoke(idRelationLinePlan: Int, pingInfo: PingInfo): Ping {
        this.dbIdRelationLinePlan = idRelationLinePlan
        this.dbCellData = serializer.toJson(pingInfo.getCellData(), CellData2::class.java)
        this.dbPingInfo = serializer.toJson(pingInfo.getPingInfo(), PingInfoData::class.java)
        this.dbWifiInfo = serializer.toJson(pingInfo.getWifiInfo(), WifiData::class.java)
        this.dbNetwork = pingInfo.getNetwork().value
        this.dbConnection = pingInfo.getConnection().value
        this.dbCoverage = pingInfo.getCoverage().value
        // Millis and timezone both come from the same local-date value, which keeps the two
        // columns consistent for getDate.
        val weplanDate = pingInfo.getDate().toLocalDate()
        this.timestamp = weplanDate.millis
        this.timezone = weplanDate.timezone
        this.dbDataSimConnectionStatus = pingInfo.getDataSimConnectionStatus().toJsonString()
        return this
    }

    fun getId(): Int = dbId
    override fun getIdRelationLinePlan(): Int = dbIdRelationLinePlan
    override fun getSdkVersion(): Int = dbSdkVersion
    override fun getSdkVersionName(): String = dbSdkVersionName
    /**
     * Rebuilt from the two columns on each call; a null timezone column is passed through
     * unchanged.
     */
    override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)
    override fun getLocalDate(): WeplanDate = super<PingModel>.getLocalDate()
    override fun getNetwork(): NetworkType = NetworkType.fromValue(dbNetwork)
    override fun getConnection(): ConnectionType = ConnectionType.fromValue(dbConnection)
    /**
     * Each call parses the stored JSON again, so callers that read it repeatedly should keep the
     * result.
     */
    override fun getCellData(): CellData2 = serializer.fromJson(dbCellData, CellData2::class.java)
    override fun getPingInfo(): PingInfoData = serializer.fromJson(dbPingInfo, PingInfoData::class.java)
    override fun getWifiInfo(): WifiData = serializer.fromJson(dbWifiInfo, WifiData::class.java)
    override fun getCoverage(): CoverageType = CoverageType.parse(dbCoverage)
    /**
     * A null column falls back to the UNKNOWN value; the three getters below follow the same rule
     * with their own unknown constants.
     */
    override fun getMobilityStatus(): MobilityStatus = dbMobilityStatus?.let { MobilityStatus.from(it) } ?: MobilityStatus.UNKNOWN
    override fun getScreenState(): ScreenState = dbScreenState?.let { ScreenState.parse(it) } ?: ScreenState.UNKNOWN
    override fun getCallStatus(): CallStatus = dbCallStatus?.let { CallStatus.parse(it) } ?: CallStatus.Unknown
    override fun getDataSimConnectionStatus(): DataSimConnectionStatus = dbDataSimConnectionStatus?.let { DataSimConnectionStatus.from(it) } ?: DataSimConnectionStatus.Unknown

}
