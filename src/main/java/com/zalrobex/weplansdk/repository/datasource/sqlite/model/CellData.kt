/*
 * Stores aggregated network usage for one cell as a row of the ORMLite table "cell_data" and
 * exposes it as CellDataInfo. A row is first filled by fromNetworkCellData, or by invoking the
 * object as a function, from a NetworkCellData sample plus a date and a granularity. Later samples
 * are merged in with update, which adds durations and bytes and replaces the stored cell details
 * only when the new location is better. Cell identity, signal strength, location and SIM status
 * are kept as JSON text and enums as integer codes. Reads go through the inner views cell and
 * wifiInfo, which decode the current columns on every access, so they show changes made by update.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellDataInfo
import com.zalrobex.weplansdk.CellDataSource
import com.zalrobex.weplansdk.CellIdentityData
import com.zalrobex.weplansdk.CellIdentityFactory
import com.zalrobex.weplansdk.CellSignalStrength
import com.zalrobex.weplansdk.CellUserLocation
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataRoaming
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.NetworkCellData
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.UnknownValue
import com.google.gson.JsonObject
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_data")
internal class CellData: CellDataInfo, CellDataSource.Updatable, (Int, NetworkCellData, WeplanDate, Int) -> CellData {
    /**
     * Left at 0 on a new object so the database generates the id on insert.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0
        private set

    @DatabaseField(columnName = "type")
    private var cellType: Int = 0

    /**
     * Computed once from cellType on first read and then cached, so cellType must already hold its
     * final value by then; a later change to cellType is not seen here.
     */
    private val cellTypeEnum by lazy { CellData2.Type.fromCode(cellType) }

    @DatabaseField(columnName = "cell_id")
    private var idCell: Int = 0

    @DatabaseField(columnName = "identity")
    private var cellIdentity: String? = null

    @DatabaseField(columnName = "signal_strength")
    private var cellSignalStrength: String? = null

    @DatabaseField(columnName = "network_type")
    private var networkTypeRaw: Int = 0

    /**
     * Coverage of the network type, written together with network_type both when the row is
     * created and when update replaces the cell details.
     */
    @DatabaseField(columnName = "coverage_type")
    private var coverageType: Int = 0

    @DatabaseField(columnName = "connection_type")
    private var connectionTypeRaw: Int = 0

    @DatabaseField(columnName = "bytes_in")
    override var bytesIn: Long = 0
        private set

    @DatabaseField(columnName = "bytes_out")
    override var bytesOut: Long = 0
        private set

    @DatabaseField(columnName = "duration")
    override var durationInMillis: Long = 0
        private set

    @DatabaseField(columnName = "location")
    private var cellUserLocation: String? = null

    @DatabaseField(columnName = "wifi_ssid")
    private var wifiSsid: String? = null

    /**
     * 0 means no IP range. It is stored when the sample has no wifi info, and update overwrites
     * the range columns only with a positive id.
     */
    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @DatabaseField(columnName = "provider_range_start")
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = "provider_range_end")
    private var providerRangeEnd: String? = null

    /**
     * No method in this class assigns these two fields, so their defaults go into every row as
     * written.
     */
    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 201
        private set

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.17.1-pro"
        private set

    /**
     * Row timestamp, taken from the weplanDate argument rather than from the sample;
     * first_timestamp holds the sample's own timestamp.
     */
    @DatabaseField(columnName = "timestamp")
    private var timestampRaw: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String = ""

    /**
     * Nullable column: when it reads back NULL, getFirstCellDate falls back to the row timestamp.
     */
    @DatabaseField(columnName = "first_timestamp")
    private var firstCellTimestamp: Long? = 0

    @DatabaseField(columnName = "granularity")
    override var granularity: Int = 0
        private set

    @DatabaseField(columnName = "reconnection")
    override var reconnectionCounter: Int = 0
        private set

    /**
     * This is the only method here that raises the counter; fromNetworkCellData resets it to 0 and
     * update leaves it alone.
     */
    override fun incrementReconnectionCounter() {
        this.reconnectionCounter++
    }

    @DatabaseField(columnName = "data_roaming")
    private var dataRoamingRaw: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatusRaw: String? = null

    /**
     * Defaults to the Unknown code, so an object that was never filled reads back as
     * CallStatus.Unknown.
     */
    @DatabaseField(columnName = "call_status")
    private var callStatusRaw: Int = CallStatus.Unknown.code

    override fun getCallStatus(): CallStatus = CallStatus.fromCode(callStatusRaw)

    /**
     * Overwrites the row's columns from one sample and returns this same object. cellType is
     * assigned before cellIdentity and cellSignalStrength because their encoding reads
     * cellTypeEnum, which would otherwise cache the old type.
     */
    fun fromNetworkCellData(idRelationLinePlan: Int,
                            networkCellData: NetworkCellData,
                            weplanDate: WeplanDate,
                            granularity: Int): CellData {
        this.idRelationLinePlan = idRelationLinePlan
        this.idCell = networkCellData.cell.cellId
        this.cellType = networkCellData.cell.type.code
        this.cellIdentity = CellIdentityFactory.toJson(cellTypeEnum, networkCellData.cell.cellIdentity)
        this.cellSignalStrength = CellIdentityFactory.toJson(cellTypeEnum, networkCellData.cell.signalStrength)
        // A sample without a location stores NULL, which lets update fill the location in later
        // from the first sample that has one.
        this.cellUserLocation = networkCellData.cell.cellUserLocation?.toJsonString()
        this.networkTypeRaw = networkCellData.getNetworkType().value
        this.coverageType = networkCellData.getNetworkType().coverage.value
        this.connectionTypeRaw = networkCellData.getConnectionType().value
        this.bytesIn = networkCellData.bytesIn
        this.bytesOut = networkCellData.bytesOut
        this.durationInMillis = networkCellData.durationInMillis

        // Without wifi info, the SSID and range strings are stored as NULL and the range id as 0;
        // CurrentWifiInfo turns these back into unknown or empty strings.
        wifiSsid = networkCellData.wifiInfo?.wifiSsid
        idIpRange = networkCellData.wifiInfo?.idIpRange ?: 0
        providerIpRange = networkCellData.wifiInfo?.providerIpRange
        providerRangeStart = networkCellData.wifiInfo?.providerRangeStart
        providerRangeEnd = networkCellData.wifiInfo?.providerRangeEnd

        this.timestampRaw = weplanDate.millis
        this.timezone = weplanDate.timezone

        this.granularity = granularity

        this.firstCellTimestamp = networkCellData.getTimestamp().millis
        this.reconnectionCounter = 0

        this.dataRoamingRaw = networkCellData.getDataRoaming().code
        this.dataSimConnectionStatusRaw = networkCellData.getDataSimConnectionStatus().toJsonString()
        this.callStatusRaw = networkCellData.getCallStatus().code
        return this
    }

    override fun invoke(idRelationLinePlan: Int,
                        networkCellData: NetworkCellData,
                        weplanDate: WeplanDate,
                        granularity: Int): CellData =
        fromNetworkCellData(idRelationLinePlan, networkCellData, weplanDate, granularity)

    /**
     * Merges a later sample into this row. Duration and byte counts always add up: for example,
     * 1000 ms stored plus 500 ms from the sample gives 1500 ms. The cell details and the wifi
     * range are replaced only under the conditions below. The reconnection counter, connection
     * type, SSID and timestamps are not touched.
     */
    override fun update(networkCellData: NetworkCellData) {
        this.durationInMillis += networkCellData.durationInMillis
        this.bytesIn += networkCellData.bytesIn
        this.bytesOut += networkCellData.bytesOut

        // Cell info is replaced when no location is stored yet, or when the new location is valid and the stored one is not
        val newCell = networkCellData.cell
        if (hasChanged(newCell)) {
            // Encoded with the incoming cell's own type.
            this.cellIdentity = CellIdentityFactory.toJson(newCell.type, newCell.cellIdentity)
            this.cellSignalStrength = CellIdentityFactory.toJson(newCell.type, newCell.signalStrength)
            this.networkTypeRaw = networkCellData.getNetworkType().value
            this.coverageType = networkCellData.getNetworkType().coverage.value
            this.cellUserLocation = newCell.cellUserLocation?.toJsonString()
            this.dataSimConnectionStatusRaw = networkCellData.getDataSimConnectionStatus().toJsonString()
        }

        val wifiInfo = networkCellData.wifiInfo
        // A sample without wifi info, or with idIpRange 0, keeps the stored range; any positive id
        // replaces all four range columns together.
        if (wifiInfo != null && wifiInfo.idIpRange > 0) {
            this.idIpRange = wifiInfo.idIpRange
            this.providerIpRange = wifiInfo.providerIpRange
            this.providerRangeStart = wifiInfo.providerRangeStart
            this.providerRangeEnd = wifiInfo.providerRangeEnd
        }
    }

    private fun isLocationMissing(newCell: CellData2): Boolean {
        return cellUserLocation == null && newCell.cellUserLocation != null
    }

    private fun isLocationUpgrade(newCell: CellData2): Boolean {
        // If buildCellUserLocation returns null, the elvis yields false, so no upgrade is reported
        // even when the new location is valid.
        return newCell.cellUserLocation?.isValid() == true && buildCellUserLocation()?.isValid()?.not() ?: false
    }

    /**
     * When the new sample has no location, both checks are false and the stored cell details stay
     * as they are.
     */
    private fun hasChanged(newCell: CellData2): Boolean = isLocationMissing(newCell) || isLocationUpgrade(newCell)

    /**
     * Reads the live fields on each access, so changes made by update stay visible through
     * wifiInfo.
     */
    private inner class CurrentWifiInfo: NetworkCellData.WifiInfo {
        override val idIpRange: Int get() = this@CellData.idIpRange

        override val providerIpRange: String get() = this@CellData.providerIpRange ?: ""

        override val providerRangeStart: String get() = this@CellData.providerRangeStart ?: ""

        override val providerRangeEnd: String get() = this@CellData.providerRangeEnd ?: ""

        override val wifiSsid: String get() = this@CellData.wifiSsid ?: UnknownValue.unknownString()

        override fun toJson(): JsonObject = NetworkCellData.WifiInfo.toJson(this)
    }

    /**
     * Rebuilds identity, signal strength and location from their JSON columns on each property
     * read, so every read costs a decode and always reflects the latest update.
     */
    private inner class CurrentCellData: CellData2 {
        override val type: CellData2.Type get() = cellTypeEnum
        override val cellId: Int get() = idCell
        override val signalStrength: CellSignalStrength get() = buildCellSignalStrength()
        override val cellIdentity: CellIdentityData get() = buildCellIdentity()
        override val cellUserLocation: CellUserLocation? get() = buildCellUserLocation()
    }

    private fun buildCellIdentity(): CellIdentityData = CellIdentityFactory.toCellIdentity(cellTypeEnum, cellIdentity)
    private fun buildCellUserLocation(): CellUserLocation? = CellUserLocation.fromJson(cellUserLocation)
    private fun buildCellSignalStrength(): CellSignalStrength = CellIdentityFactory.toSignalStrength(cellTypeEnum, cellSignalStrength)

    /**
     * wifiInfo is never null for a row, even without wifi; it then reports idIpRange 0 and empty
     * range strings.
     */
    override val wifiInfo: NetworkCellData.WifiInfo? by lazy { CurrentWifiInfo() }

    /**
     * One view object per row, created on first read; its getters still read the live columns.
     */
    override val cell: CellData2 by lazy { CurrentCellData() }

    override fun getNetworkType(): NetworkType = NetworkType.fromValue(networkTypeRaw)
    override fun getConnectionType(): ConnectionType = ConnectionType.fromValue(connectionTypeRaw)
    override fun getTimestamp(): WeplanDate = WeplanDate(timestampRaw, timezone)
    /**
     * Example: with first_timestamp NULL and timestamp 5000, the result is WeplanDate(5000,
     * timezone). Both dates share the row's single timezone.
     */
    override fun getFirstCellDate(): WeplanDate = WeplanDate(firstCellTimestamp ?: timestampRaw, timezone)
    override fun getDataRoaming(): DataRoaming = DataRoaming.fromCode(dataRoamingRaw)
    /**
     * A NULL column gives DataSimConnectionStatus.Unknown without any parsing.
     */
    override fun getDataSimConnectionStatus(): DataSimConnectionStatus =
        dataSimConnectionStatusRaw?.let { DataSimConnectionStatus.from(it) } ?: DataSimConnectionStatus.Unknown
}
