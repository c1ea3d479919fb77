/*
 * Persists one Wi-Fi scan snapshot to the "scan_wifi" table and rebuilds a ScanWifiModel from the
 * row. invoke copies a ScanWifiInfo: the date goes into a local-date string, millis and a
 * timezone; Wi-Fi data and location go through their own JSON forms; the scan list goes through
 * JsonHelper with a Gson TypeToken; mobility is stored as its value string. The getters decode
 * these columns on every call, and getTotalWifiCount also decodes the whole scan list.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CellUserLocation
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.JsonHelper
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ScanWifiInfo
import com.zalrobex.weplansdk.ScanWifiModel
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.WifiScanItem
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.math.max

@DatabaseTable(tableName = "scan_wifi")
class ScanWifiSnapshotEntity : ScanWifiModel, (Int, ScanWifiInfo) -> ScanWifiSnapshotEntity {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var dbId: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var dbIdRelationLinePlan: Int = 0

    /**
     * Written as text for readability only; getDate rebuilds from timestamp and timezone and never
     * reads this column.
     */
    @DatabaseField(columnName = "date")
    private var dbDate: String? = null

    @DatabaseField(columnName = "sdk_version")
    private var dbSdkVersion: Int = 201

    @DatabaseField(columnName = "sdk_version_name")
    private var dbSdkVersionName: String = "1.17.1-pro"

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiDataRaw: String? = null

    @DatabaseField(columnName = "scan_wifi_data")
    private var scanWifiListRaw: String? = null

    @DatabaseField(columnName = "mobility")
    private var dbMobilityStatus: String? = null

    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    @DatabaseField(columnName = "total_wifi")
    private var dbTotalWifiCount = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dbDataSimConnectionStatus: String? = null

    /**
     * A null wifi data or location is stored as a null column and read back as null.
     */
    override fun invoke(idRelationLinePlan: Int, scanWifiInfo: ScanWifiInfo): ScanWifiSnapshotEntity {
        this.dbIdRelationLinePlan = idRelationLinePlan
        this.dbDate = scanWifiInfo.getDate().toLocalDate().toString()
        this.timestamp = scanWifiInfo.getDate().millis
        this.timezone = scanWifiInfo.getDate().toLocalDate().timezone
        this.wifiDataRaw = scanWifiInfo.getWifiData()?.toJsonString()
        // The TypeToken carries the WifiScanItem element type to Gson so the items serialize with
        // their full type.
        this.scanWifiListRaw = JsonHelper.toJson(scanWifiInfo.getScanWifiList(), WifiScanItemArrayListToken())
        this.locationRaw = scanWifiInfo.getLocation()?.toJsonString()
        this.dbMobilityStatus = scanWifiInfo.getMobilityStatus().value
        this.dbTotalWifiCount = scanWifiInfo.getTotalWifiCount()
        this.dbDataSimConnectionStatus = scanWifiInfo.getDataSimConnectionStatus().toJsonString()
        return this
    }

    override fun getId(): Int = dbId
    override fun getIdRelationLinePlan(): Int = dbIdRelationLinePlan
    override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)
    override fun getSdkVersion(): Int = dbSdkVersion
    override fun getSdkVersionName(): String = dbSdkVersionName
    override fun getWifiData(): WifiData? = wifiDataRaw?.run { WifiData.fromJson(this) }
    /**
     * Requires scan_wifi_data to be set: a null column makes the !! throw NullPointerException
     * instead of returning an empty list.
     */
    override fun getScanWifiList(): List<WifiScanItem> = JsonHelper.fromJson(scanWifiListRaw!!, WifiScanItemArrayToken())
    override fun getMobilityStatus(): MobilityStatus = dbMobilityStatus?.run { MobilityStatus.from(this) } ?: MobilityStatus.UNKNOWN
    override fun getLocation(): CellUserLocation? = locationRaw?.run { CellUserLocation.fromJson(this) }
    // The stored count may be lower than the number of scanned items kept in the list
    override fun getTotalWifiCount(): Int = max(dbTotalWifiCount, getScanWifiList().size)
    override fun getDataSimConnectionStatus(): DataSimConnectionStatus = dbDataSimConnectionStatus?.let { DataSimConnectionStatus.from(it) } ?: DataSimConnectionStatus.Unknown

    /**
     * Both tokens describe Array<WifiScanItem>; one is used for reading and the other for writing.
     */
    private class WifiScanItemArrayToken : TypeToken<Array<WifiScanItem>>()
    private class WifiScanItemArrayListToken : TypeToken<Array<WifiScanItem>>()
}
