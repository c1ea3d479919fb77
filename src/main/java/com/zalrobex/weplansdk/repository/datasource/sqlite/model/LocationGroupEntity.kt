/*
 * Persists a LocationGroup as a row of the wifi_group table through ORMLite and reads it back as a
 * LocationGroupRecord. Invoking the entity with a line-plan id and a group copies the group into
 * the columns and returns this same instance. The start, sample and end times share one timezone,
 * taken from the sample date. The WiFi scan list and the location are stored as JSON. weplanDate()
 * is delegated to the interface default instead of being read from the date column.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CellUserLocation
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.JsonHelper
import com.zalrobex.weplansdk.LocationGroup
import com.zalrobex.weplansdk.LocationGroupRecord
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.WifiScanItem
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "wifi_group")
internal class LocationGroupEntity : LocationGroupRecord, (Int, LocationGroup) -> LocationGroupEntity {

    /**
     * Stays 0 until ORMLite assigns the generated key when the row is created.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0L

    @DatabaseField(columnName = "timestamp_sample")
    private var timestampSample: Long = 0L

    @DatabaseField(columnName = "timestamp_end")
    private var timestampEnd: Long = 0L

    /**
     * One timezone serves all three timestamps, taken from the sample date at write time.
     */
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "duration")
    private var duration: Long = 0L

    /**
     * The version columns are never set by populate, so written rows keep these defaults.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 201

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String = "1.17.1-pro"

    @DatabaseField(columnName = "scan_wifi_data")
    private var scanWifiListRaw: String? = null

    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    @DatabaseField(columnName = "event_count")
    private var count: Int = 0

    @DatabaseField(columnName = "limit")
    private var limitDistance: Int = 0

    @DatabaseField(columnName = "min_distance")
    private var minDistanceRaw: Float = 0f

    @DatabaseField(columnName = "max_distance")
    private var maxDistanceRaw: Float = 0f

    @DatabaseField(columnName = "mobility")
    private var mobilityRaw: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    override fun getId(): Int = id
    override fun idRelationLinePlan(): Int = idRelationLinePlan

    /**
     * Resolved by the interface default, not from the date column.
     */
    override fun weplanDate(): WeplanDate {
        return super.weplanDate()
    }

    /**
     * Example: with timestampStart 1000, timestampEnd 5000 and the stored timezone, startDate and
     * endDate are two dates 4000 ms apart in the same zone.
     */
    override fun startDate(): WeplanDate = WeplanDate(timestampStart, timezone)

    override fun sampleDate(): WeplanDate = WeplanDate(timestampSample, timezone)

    override fun endDate(): WeplanDate = WeplanDate(timestampEnd, timezone)

    // Derived by the interface's default, not read from the stored column
    override fun duration(): Long = super.duration()

    /**
     * A null column is replaced by the empty JSON array "[]" before parsing, so the parser never
     * receives null.
     */
    override fun wifiScanList(): List<WifiScanItem> {
        val scanWifiListRaw = scanWifiListRaw ?: "[]"

        return JsonHelper.fromJson<List<WifiScanItem>>(
            json = scanWifiListRaw,
            typeToken = LocationWifiScanListTypeToken()
        )
    }

    /**
     * The non-null assertion throws NullPointerException whenever fromJson returns null.
     */
    override fun location(): CellUserLocation {
        return CellUserLocation.fromJson(locationRaw)!!
    }

    override fun count(): Int = count

    override fun limitDistance(): Int = limitDistance

    override fun minDistance(): Float = minDistanceRaw

    override fun maxDistance(): Float = maxDistanceRaw

    override fun sdkVersion(): Int = sdkVersion

    override fun sdkVersionName(): String = sdkVersionName

    override fun mobilityStatus(): MobilityStatus {
        // Stored by value and read back with from. A null column reads as UNKNOWN.
        return mobilityRaw?.let { MobilityStatus.from(it) } ?: MobilityStatus.UNKNOWN
    }

    /**
     * The column holds the JSON string written during populate. A null column reads as Unknown.
     */
    override fun dataSimConnectionStatus(): DataSimConnectionStatus {
        return dataSimConnectionStatus?.run {
            DataSimConnectionStatus.from(this)
        } ?: DataSimConnectionStatus.Unknown
    }

    /**
     * Mutates and returns this instance, so invoking one entity twice overwrites the earlier
     * group.
     */
    override fun invoke(idRelationLinePlan: Int, locationGroup: LocationGroup): LocationGroupEntity {
        return populateFromLocationGroup(idRelationLinePlan, locationGroup)
    }

    private fun populateFromLocationGroup(
        idRelationLinePlan: Int,
        locationGroup: LocationGroup
    ): LocationGroupEntity {
        this.idRelationLinePlan = idRelationLinePlan

        // The date text is the toString of the local sample date, not the WeplanDateUtils format
        // used by the other entities.
        date = locationGroup.sampleDate().toLocalDate().toString()

        timestampStart = locationGroup.startDate().millis
        timestampSample = locationGroup.sampleDate().millis
        timestampEnd = locationGroup.endDate().millis
        timezone = locationGroup.sampleDate().toLocalDate().timezone
        duration = locationGroup.duration()
        // Written with the write token and read back in wifiScanList with the read token.
        scanWifiListRaw = JsonHelper.toJson(locationGroup.wifiScanList(), LocationWifiScanListWriteTypeToken())
        locationRaw = locationGroup.location().toJsonString()
        count = locationGroup.count()
        limitDistance = locationGroup.limitDistance()
        minDistanceRaw = locationGroup.minDistance()
        maxDistanceRaw = locationGroup.maxDistance()
        // Stored as the value string, which mobilityStatus() maps back.
        mobilityRaw = locationGroup.mobilityStatus().value
        dataSimConnectionStatus = locationGroup.dataSimConnectionStatus().toJsonString()
        return this
    }
}
