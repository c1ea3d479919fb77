/*
 * Maps an app_cell_traffic table row for ORMLite: bytes in and out and the duration for one app on
 * one cell and connection over a timestamped slot. A row is filled either by copying another
 * AppCellTrafficData (single-argument invoke) or from a NetworkCellData plus AppUsage
 * (fillFromCell, also reached through the seven-argument invoke). After that, accumulate can grow
 * it. Enum-like values are stored as ints or strings and decoded on each read, and the cell
 * identity is stored as JSON that CellIdentityFactory reads according to the cell type code.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AppCellTrafficData
import com.zalrobex.weplansdk.AppUsage
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellIdentityData
import com.zalrobex.weplansdk.CellIdentityFactory
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.NetworkCellData
import com.zalrobex.weplansdk.NetworkType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "app_cell_traffic")
class AppCellTraffic: AppCellTrafficData, (AppCellTrafficData) -> AppCellTraffic,
    (Int, NetworkCellData, WeplanDate, AppUsage, Long, Long, Int) -> AppCellTraffic {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0
        private set

    @DatabaseField(columnName = "app_uid")
    override var appUid: Int = 0
        private set

    @DatabaseField(columnName = "app_package")
    override var appPackage: String? = null
        private set

    @DatabaseField(columnName = "app_name")
    override var appName: String? = null
        private set

    @DatabaseField(columnName = "cell_id")
    override var cellId: Int = 0
        private set

    /**
     * Raw cell type code. cellTypeEnum decodes it lazily once and then keeps that result.
     */
    @DatabaseField(columnName = "cell_type")
    private var cellType = 0

    /**
     * JSON form of the cell identity, written and parsed by CellIdentityFactory for the current
     * cell type.
     */
    @DatabaseField(columnName = "cell_identity")
    private var cellIdentityString: String? = null

    @DatabaseField(columnName = "bytes_in")
    override var bytesIn: Long = 0
        private set

    @DatabaseField(columnName = "bytes_out")
    override var bytesOut: Long = 0
        private set

    @DatabaseField(columnName = "network_type")
    private var networkType: Int = 0

    /**
     * Derived from the network type when filled and stored in its own column. No getter here reads
     * it back.
     */
    @DatabaseField(columnName = "coverage_type")
    private var coverageType: Int = 0

    @DatabaseField(columnName = "connection_type")
    private var connectionTypeValue: Int = 0

    @DatabaseField(columnName = "duration")
    override var duration: Long = 0
        private set

    @DatabaseField(columnName = "granularity")
    override var granularity: Int = 0
        private set

    /**
     * Paired with timeZone, and getTimestamp combines the two into one WeplanDate.
     */
    @DatabaseField(columnName = "timestamp")
    private var timestampMillis: Long = 0

    @DatabaseField(columnName = "id_ip_range")
    override var idIpRange: Int = 0
        private set

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRangeValue: String? = null

    @DatabaseField(columnName = "provider_range_start")
    private var providerRangeStartValue: String? = null

    @DatabaseField(columnName = "provider_range_end")
    private var providerRangeEndValue: String? = null

    @DatabaseField(columnName = "timezone")
    private var timeZone: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "id_rlp")
    override var relationLinePlanId: Int = 0
        private set

    /**
     * Neither fill path sets these, so a newly built row carries the defaults shown here, while a
     * loaded row takes the stored column values.
     */
    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 201
        private set

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.17.1-pro"
        private set

    /**
     * Copies every field from another traffic record. The cell type code must be assigned before
     * the cell identity line, because that line is the first read of the lazy cellTypeEnum and
     * fixes its value.
     */
    override fun invoke(appCellTraffic: AppCellTrafficData): AppCellTraffic {
        relationLinePlanId = appCellTraffic.relationLinePlanId
        appUid = appCellTraffic.appUid
        appPackage = appCellTraffic.appPackage
        appName = appCellTraffic.appName
        cellId = appCellTraffic.cellId
        cellType = appCellTraffic.getCellTypeEnumValue().code
        cellIdentityString = CellIdentityFactory.toJson(cellTypeEnum, appCellTraffic.getCellIdentity())
        idIpRange = appCellTraffic.idIpRange
        bytesIn = appCellTraffic.bytesIn
        bytesOut = appCellTraffic.bytesOut
        networkType = appCellTraffic.getNetworkEnum().value
        // Coverage comes from the same network enum as networkType, so the two columns always
        // match for rows filled here.
        coverageType = appCellTraffic.getNetworkEnum().coverage.value
        connectionTypeValue = appCellTraffic.getConnectionType().value
        duration = appCellTraffic.duration
        granularity = appCellTraffic.granularity
        timestampMillis = appCellTraffic.getTimestamp().millis
        timeZone = appCellTraffic.getTimestamp().timezone
        // Stored as a JSON string. getDataSimConnection parses it back and falls back to Unknown
        // when it is null.
        dataSimConnectionStatus = appCellTraffic.getDataSimConnection().toJsonString()

        // Provider ip range data is only copied for WiFi connections
        if (connectionTypeValue == ConnectionType.WIFI.value) {
            // idIpRange above is copied for every connection type. For non-WiFi copies these three
            // fields keep their earlier values, which are null on a fresh object and read as empty
            // strings.
            providerIpRangeValue = appCellTraffic.getProviderIpRange()
            providerRangeStartValue = appCellTraffic.getProviderRangeStart()
            providerRangeEndValue = appCellTraffic.getProviderRangeEnd()
        }

        return this
    }

    /**
     * Adds to the running totals rather than replacing them. For example, bytesIn 1000 plus
     * accumulate(500, 0, 0, null) gives 1500. An ipRange replaces the stored range only when its
     * idIpRange is above 0, so null or a non-positive id leaves the current range in place.
     */
    fun accumulate(bytesIn: Long, bytesOut: Long, duration: Long, ipRange: NetworkCellData.IpRange?) {
        this.bytesIn += bytesIn
        this.bytesOut += bytesOut
        this.duration += duration

        if (ipRange != null) {
            if (ipRange.idIpRange > 0) {
                this.idIpRange = ipRange.idIpRange
                this.providerIpRangeValue = ipRange.providerIpRange
                this.providerRangeStartValue = ipRange.providerRangeStart
                this.providerRangeEndValue = ipRange.providerRangeEnd
            }
        }
    }

    /**
     * Null columns are returned as empty strings, so these three getters never return null.
     */
    override fun getProviderIpRange(): String = providerIpRangeValue.orEmpty()
    override fun getProviderRangeStart(): String = providerRangeStartValue.orEmpty()
    override fun getProviderRangeEnd(): String = providerRangeEndValue.orEmpty()

    /**
     * Computed on first access and cached, so a later change to cellType is not reflected here.
     */
    private val cellTypeEnum by lazy {
        CellData2.Type.fromCode(cellType)
    }

    override fun getCellTypeEnumValue() = cellTypeEnum

    override fun getCellIdentity(): CellIdentityData =
        CellIdentityFactory.toCellIdentity(cellTypeEnum, cellIdentityString)

    /**
     * Decoded from the stored int on every call, unlike the cached cell type.
     */
    override fun getNetworkEnum(): NetworkType = NetworkType.fromValue(networkType)

    override fun getConnectionType(): ConnectionType = ConnectionType.fromValue(connectionTypeValue)

    override fun getTimestamp(): WeplanDate = WeplanDate(timestampMillis, timeZone)

    override fun getDataSimConnection(): DataSimConnectionStatus =
        dataSimConnectionStatus?.let { DataSimConnectionStatus.from(it) } ?: DataSimConnectionStatus.Unknown

    /**
     * Same as fillFromCell, exposed through the function type this class implements.
     */
    override fun invoke(relationLinePlanId: Int,
                        cell: NetworkCellData,
                        datetime: WeplanDate,
                        appUsage: AppUsage,
                        bytesIn: Long,
                        bytesOut: Long,
                        granularity: Int): AppCellTraffic =
        fillFromCell(relationLinePlanId, cell, datetime, appUsage, bytesIn, bytesOut, granularity)

    /**
     * Overwrites every column except the id and the sdk version pair. When wifiInfo is null,
     * idIpRange becomes 0 and the three provider strings become empty. Unlike the copying invoke,
     * the range is set for every connection type.
     */
    fun fillFromCell(relationLinePlanId: Int,
                     cell: NetworkCellData,
                     datetime: WeplanDate,
                     appUsage: AppUsage,
                     bytesIn: Long,
                     bytesOut: Long,
                     granularity: Int): AppCellTraffic {
        this.relationLinePlanId = relationLinePlanId
        this.appUid = appUsage.uid
        appPackage = appUsage.packageName
        this.appName = appUsage.name

        cellId = cell.cell.cellId
        cellType = cell.cell.type.code
        // cellType is set on the line before because this is where cellTypeEnum is first read and
        // fixed.
        cellIdentityString = CellIdentityFactory.toJson(cellTypeEnum, cell.cell.cellIdentity)

        this.idIpRange = cell.wifiInfo?.idIpRange ?: 0
        this.providerIpRangeValue = cell.wifiInfo?.providerIpRange.orEmpty()
        this.providerRangeStartValue = cell.wifiInfo?.providerRangeStart.orEmpty()
        this.providerRangeEndValue = cell.wifiInfo?.providerRangeEnd.orEmpty()

        this.bytesIn = bytesIn
        this.bytesOut = bytesOut

        networkType = cell.getNetworkType().value
        coverageType = cell.getNetworkType().coverage.value

        connectionTypeValue = cell.getConnectionType().value

        // Duration is taken from the cell, not passed in. It is later grown only through
        // accumulate.
        duration = cell.durationInMillis

        this.granularity = granularity

        // not accumulate
        timestampMillis = datetime.millis
        // Timestamp and zone are replaced, not accumulated, so a refilled row takes the new slot's
        // time.
        timeZone = datetime.timezone
        // The SIM connection status is serialized here and parsed back by getDataSimConnection.
        dataSimConnectionStatus = cell.getDataSimConnectionStatus().toJsonString()

        return this
    }
}
