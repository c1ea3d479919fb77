/*
 * Persists mobility snapshots as rows of the ORMLite table "mobility" and reads them back through
 * the MobilityPoint interface. Writes go through update, or through invoke, which forwards to it.
 * They flatten a MobilitySnapshot into primitive columns: statuses as string values, dates as
 * epoch millis plus one timezone, and locations as JSON from the shared Gson serializer. Each
 * getter decodes its raw column again on every access, so nothing decoded is cached and a later
 * update shows at once.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CellUserLocation
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.LocationTypeAdapter
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.MobilitySnapshot
import com.zalrobex.weplansdk.repository.mobility.MobilityPoint
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "mobility")
class MobilitySnapshotEntity : MobilityPoint, (Int, MobilitySnapshot) -> MobilitySnapshotEntity {

    companion object {
        val serializer: Gson by lazy {
            GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(CellUserLocation::class.java, LocationTypeAdapter())
                .create()
        }
    }

    /**
     * The database assigns this while it is 0 on insert; allowGeneratedIdInsert lets a row keep a
     * non-zero id that is already set, and the private setter keeps callers from changing it.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0
    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0
    @DatabaseField(columnName = "date_start")
    private var dateStart: String? = null
    @DatabaseField(columnName = "timestamp_end")
    private var timestampEnd: Long = 0
    @DatabaseField(columnName = "date_end")
    private var dateEnd: String? = null
    @DatabaseField(columnName = "mobility")
    private var mobilityStatusRaw: String? = null
    @DatabaseField(columnName = "mobility_to")
    private var mobilityStatusToRaw: String? = null
    @DatabaseField(columnName = "location_start")
    private var locationStartRaw: String? = null
    @DatabaseField(columnName = "location_end")
    private var locationEndRaw: String? = null
    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatusRaw: String? = null
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 201
        private set

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.17.1-pro"
        private set

    /**
     * No column backs this; it returns whatever the MobilityPoint default computes.
     */
    override val date: WeplanDate get() = super.date

    override val dataSimConnectionStatus: DataSimConnectionStatus
        get() = dataSimConnectionStatusRaw?.run {
            DataSimConnectionStatus.from(this)
        } ?: DataSimConnectionStatus.Unknown

    /**
     * Both status getters map a null column, as in an entity that update never filled, to
     * MobilityStatus.UNKNOWN, and pass any non-null string to MobilityStatus.from unchanged.
     */
    override val mobilityStatus: MobilityStatus
        get() = mobilityStatusRaw?.run {
            MobilityStatus.from(this)
        } ?: MobilityStatus.UNKNOWN

    override val mobilityStatusTo: MobilityStatus
        get() = mobilityStatusToRaw?.run {
            MobilityStatus.from(this)
        } ?: MobilityStatus.UNKNOWN

    /**
     * Start and end are both rebuilt with the single timezone column, which update takes from the
     * start date only.
     */
    override val startDate: WeplanDate
        get() = WeplanDate(timestampStart, timezone)

    override val endDate: WeplanDate
        get() = WeplanDate(timestampEnd, timezone)

    /**
     * A null column gives null; otherwise the JSON is parsed with the same serializer and adapter
     * that wrote it.
     */
    override val locationStart: CellUserLocation?
        get() = locationStartRaw?.run {
            serializer.fromJson(this, CellUserLocation::class.java)
        }

    override val locationEnd: CellUserLocation?
        get() = locationEndRaw?.run {
            serializer.fromJson(this, CellUserLocation::class.java)
        }

    /**
     * Lets the entity act as a (Int, MobilitySnapshot) -> MobilitySnapshotEntity function; it
     * changes and returns this same instance instead of creating a new one.
     */
    override fun invoke(idRelationLinePlan: Int, mobilitySnapshot: MobilitySnapshot): MobilitySnapshotEntity =
        update(idRelationLinePlan, mobilitySnapshot)

    /**
     * Copies the snapshot into the raw columns and returns this; the id is never touched, so
     * calling it on a loaded entity changes that entity's values in place.
     */
    fun update(idRelationLinePlan: Int, mobilitySnapshot: MobilitySnapshot): MobilitySnapshotEntity {
        this.idRelationLinePlan = idRelationLinePlan
        this.mobilityStatusToRaw = mobilitySnapshot.mobilityStatusTo.value
        this.mobilityStatusRaw = mobilitySnapshot.mobilityStatus.value
        this.timestampStart = mobilitySnapshot.startDate.millis
        this.timestampEnd = mobilitySnapshot.endDate.millis
        this.timezone = mobilitySnapshot.startDate.toLocalDate().timezone
        this.dateStart = WeplanDateUtils.formatDateTime(mobilitySnapshot.startDate)
        this.dateEnd = WeplanDateUtils.formatDateTime(mobilitySnapshot.endDate)
        // Stored locations are only replaced when the snapshot provides one
        mobilitySnapshot.locationStart?.let { this.locationStartRaw = serializer.toJson(it, CellUserLocation::class.java) }
        mobilitySnapshot.locationEnd?.let { this.locationEndRaw = serializer.toJson(it, CellUserLocation::class.java) }
        // Unlike the locations, the status columns are overwritten on every call, so a snapshot
        // with an Unknown status replaces a previously stored one.
        this.dataSimConnectionStatusRaw = mobilitySnapshot.dataSimConnectionStatus.toJsonString()
        return this
    }
}
