/*
 * Holds accumulated screen usage for one time bucket in the "screen_usage" table. invoke opens a
 * bucket with its start millis, timezone, formatted date and granularity, and seeds launches,
 * total duration and both session bounds from the initial data. addLaunches and addDuration then
 * grow the counters in place; a change reaches the table only when the entity is saved again.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ScreenUsageInitialData
import com.zalrobex.weplansdk.ScreenUsageModel
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "screen_usage")
class ScreenUsageEntity : ScreenUsageModel, (Int, WeplanDate, ScreenUsageInitialData, Int) -> ScreenUsageEntity {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var dbId: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var dbIdRelationLinePlan: Int = 0

    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "sdk_version")
    private var dbSdkVersion: Int = 201

    @DatabaseField(columnName = "sdk_version_name")
    private var dbSdkVersionName: String = "1.17.1-pro"

    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "launches")
    private var dbLaunches: Int = 0

    @DatabaseField(columnName = "total_duration")
    private var dbTotalDuration: Long = 0L

    @field:DatabaseField(columnName = "session_max")
    override var sessionMax: Long = 0L

    @field:DatabaseField(columnName = "session_min")
    override var sessionMin: Long = 0L

    @DatabaseField(columnName = "mobility")
    private var dbMobilityStatus: String? = null

    /**
     * Keeps 60 only while invoke has not run; invoke always replaces it with the given
     * granularity.
     */
    @DatabaseField(columnName = "granularity")
    private var dbGranularity: Int = 60

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dbDataSimConnectionStatus: String? = null

    override fun invoke(idRelationLinePlan: Int, date: WeplanDate, initialData: ScreenUsageInitialData, granularity: Int): ScreenUsageEntity {
        this.dbIdRelationLinePlan = idRelationLinePlan
        this.dbGranularity = granularity
        this.timestampStart = date.millis
        this.timezone = date.toLocalDate().timezone
        // Only a readable copy; getStart rebuilds from timestampStart and timezone.
        this.date = WeplanDateUtils.formatDateTime(date)
        this.dbDataSimConnectionStatus = initialData.getDataSimConnectionStatus().toJsonString()
        this.dbMobilityStatus = initialData.getMobilityStatus().value
        this.dbLaunches = initialData.getLaunches()
        this.dbTotalDuration = initialData.getTotalDuration()
        // Both bounds start at the initial total, e.g. an initial duration of 120 gives total, min
        // and max all 120.
        this.sessionMin = initialData.getTotalDuration()
        this.sessionMax = initialData.getTotalDuration()
        return this
    }

    fun getId(): Int = dbId
    override fun getIdRelationLinePlan() = dbIdRelationLinePlan
    override fun getStart(): WeplanDate = WeplanDate(timestampStart, timezone)
    override fun getGranularity() = dbGranularity
    override fun getSdkVersion() = dbSdkVersion
    override fun getSdkVersionName() = dbSdkVersionName
    override fun getMobilityStatus(): MobilityStatus = dbMobilityStatus?.let { MobilityStatus.from(it) } ?: MobilityStatus.UNKNOWN
    override fun getDataSimConnectionStatus(): DataSimConnectionStatus = dbDataSimConnectionStatus?.let { DataSimConnectionStatus.from(it) } ?: DataSimConnectionStatus.Unknown
    override fun getLaunches(): Int = dbLaunches
    override fun getTotalDuration(): Long = dbTotalDuration

    override fun localDate(): WeplanDate = super<ScreenUsageModel>.localDate()

    /**
     * Adds without bounds checks, e.g. 3 stored plus 2 gives 5; a negative argument lowers the
     * count.
     */
    override fun addLaunches(launches: Int) {
        this.dbLaunches += launches
    }

    /**
     * E.g. 120 stored plus 30 gives 150, while sessionMin and sessionMax stay at their previous
     * values.
     */
    override fun addDuration(duration: Long) {
        this.dbTotalDuration += duration
    }

}
