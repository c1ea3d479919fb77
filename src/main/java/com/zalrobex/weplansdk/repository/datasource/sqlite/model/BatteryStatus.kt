/*
 * Maps one row of the battery_status table, which summarises battery readings for one period. The
 * row holds the lowest and highest level, the level at the start and at the end, the time spent in
 * each charging state, and the last cell seen in each state as JSON. initForDate, also reachable
 * through invoke, sets the period key and a formatted date string. accumulate then folds in each
 * BatteryStatusReading. Whether the row is new, meaning its id is still 0, decides if the start
 * level may change, so a row loaded from the database keeps its stored start.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.BatteryStatusAggregator
import com.zalrobex.weplansdk.BatteryStatusReading
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.SyncableBatteryStatus
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "battery_status")
internal class BatteryStatus : SyncableBatteryStatus, BatteryStatusAggregator.Accumulator, (WeplanDate, Int, Int) -> BatteryStatus {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var idValue: Int = 0

    /**
     * True until ORMLite assigns the generated id on insert, or for a row loaded from the
     * database; an explicitly preset id also makes it false.
     */
    private val isNew: Boolean get() = idValue == 0

    @DatabaseField(columnName = "id_rlp")
    private var relationLinePlanIdValue: Int = 0

    @DatabaseField(columnName = "granularity")
    private var granularityValue: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    /**
     * Formatted from the local date by initForDate, alongside the timestamp; getWeplanDate
     * rebuilds the date from timestamp and timeZone, not from this string.
     */
    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "timezone")
    private var timeZone: String? = null

    //region Acumulador
    @DatabaseField(columnName = "charging_time")
    private var chargingTimeValue: Long = 0L

    @DatabaseField(columnName = "full_time")
    private var fullTimeValue: Long = 0L

    @DatabaseField(columnName = "discharging_time")
    private var dischargingTimeValue: Long = 0L

    @DatabaseField(columnName = "not_charging_time")
    private var notChargingTimeValue: Long = 0L

    /**
     * Starts at 100 while the maximum starts at 0, so the first reading's values replace both
     * through min/max. For example, readings of 40/55 then 35/60 leave a minimum of 35 and a
     * maximum of 60.
     */
    @DatabaseField(columnName = "min_battery")
    private var minBatteryValue: Int = 100

    @DatabaseField(columnName = "max_battery")
    private var maxBatteryValue: Int = 0

    /**
     * Overwritten by every reading, so it ends as the last reading's end level.
     */
    @DatabaseField(columnName = "battery_end")
    private var batteryEndValue: Int = 0

    @DatabaseField(columnName = "battery_start")
    private var batteryStartValue: Int = 0

    /**
     * Each cell column keeps the JSON of the last non-null cell reported for that state, because
     * null cells are skipped in accumulate.
     */
    @DatabaseField(columnName = "cell_charging")
    private var cellChargingValue: String? = null

    @DatabaseField(columnName = "cell_full")
    private var cellFullValue: String? = null

    @DatabaseField(columnName = "cell_discharging")
    private var cellDischargingValue: String? = null

    @DatabaseField(columnName = "cell_not_charging")
    private var cellNotChargingValue: String? = null
    //endregion

    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionValue: Int = 201

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameValue: String = "1.17.1-pro"

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    override fun getRelationLinePlanId(): Int {
        return relationLinePlanIdValue
    }

    override fun getGranularity(): Int {
        return granularityValue
    }

    override fun getWeplanDate(): WeplanDate {
        return WeplanDate(timestamp, timeZone)
    }

    override fun getChargingTime(): Long {
        return chargingTimeValue
    }

    override fun getFullTime(): Long {
        return fullTimeValue
    }

    override fun getDischargingTime(): Long {
        return dischargingTimeValue
    }

    override fun getNotChargingTime(): Long {
        return notChargingTimeValue
    }

    override fun getMinBattery(): Int {
        return minBatteryValue
    }

    override fun getMaxBattery(): Int {
        return maxBatteryValue
    }

    override fun getBatteryEnd(): Int {
        return batteryEndValue
    }

    override fun getBatteryStart(): Int {
        return batteryStartValue
    }

    /**
     * Decodes the stored JSON on every call.
     */
    override fun getCellCharging(): CellData2? {
        return CellData2.from(cellChargingValue)
    }

    override fun getCellFull(): CellData2? {
        return CellData2.from(cellFullValue)
    }

    override fun getCellDischarging(): CellData2? {
        return CellData2.from(cellDischargingValue)
    }

    override fun getCellNotCharging(): CellData2? {
        return CellData2.from(cellNotChargingValue)
    }

    override fun getSdkVersionName(): String {
        return sdkVersionNameValue
    }

    override fun getSdkVersion(): Int {
        return sdkVersionValue
    }

    override fun getDataSimConnection(): DataSimConnectionStatus {
        return dataSimConnectionStatus?.let { DataSimConnectionStatus.from(it) } ?: DataSimConnectionStatus.Unknown
    }

    /**
     * The four state times add up across readings, so readings of 10 and 15 charging time give 25
     * in total.
     */
    override fun accumulate(batteryStatus: BatteryStatusReading) {
        minBatteryValue = Math.min(minBatteryValue, batteryStatus.getMinBattery())
        maxBatteryValue = Math.max(maxBatteryValue, batteryStatus.getMaxBattery())

        chargingTimeValue += batteryStatus.getChargingTime()
        fullTimeValue += batteryStatus.getFullTime()
        dischargingTimeValue += batteryStatus.getDischargingTime()
        notChargingTimeValue += batteryStatus.getNotChargingTime()

        batteryEndValue = batteryStatus.getBatteryEnd()

        // The starting level is only taken while the row has not been stored yet
        if (isNew) {
            // While the row is new, every call replaces this value, so the stored start level is
            // that of the last reading accumulated before the first save.
            batteryStartValue = batteryStatus.getBatteryStart()
        }

        // A null cell in the reading leaves the previously stored JSON for that state in place.
        batteryStatus.getCellCharging()?.let { cellChargingValue = it.toJsonString() }
        batteryStatus.getCellFull()?.let { cellFullValue = it.toJsonString() }
        batteryStatus.getCellDischarging()?.let { cellDischargingValue = it.toJsonString() }
        batteryStatus.getCellNotCharging()?.let { cellNotChargingValue = it.toJsonString() }

        // Overwritten each call, so the last reading's data-SIM status is the one kept.
        dataSimConnectionStatus = batteryStatus.getDataSimConnection().toJsonString()
    }

    val id: Int
        get() = idValue

    /**
     * Sets only the period key and the date string, leaving the accumulated values and the new-row
     * state unchanged, and returns the same instance.
     */
    fun initForDate(date: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatus {
        this.relationLinePlanIdValue = relationLinePlanId
        this.granularityValue = granularity
        this.timestamp = date.millis
        this.timeZone = date.timezone
        this.date = WeplanDateUtils.formatDateTime(date.toLocalDate())

        return this
    }

    override fun invoke(date: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatus {
        return this.initForDate(date, relationLinePlanId, granularity)
    }
}
