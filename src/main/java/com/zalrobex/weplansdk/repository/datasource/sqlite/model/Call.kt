/*
 * Maps one phone call to a row of the ORMLite table "call" and reads it back as CallInfo. An
 * instance is filled by fromCallData, or by invoking it as an (Int, CallData) -> Call function.
 * Either way it copies every value from a CallData into this same object and returns it, ready to
 * save. Enums are kept as integer codes and the start and end cells as JSON text. Each getter
 * decodes its column again on every call, and nothing decoded is cached; only the serializer is
 * cached.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallData
import com.zalrobex.weplansdk.CallInfo
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.Serializer
import com.zalrobex.weplansdk.SerializerFactory
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "call")
internal class Call: CallInfo, (Int, CallData) -> Call {

    /**
     * Left at 0 on a new object so the database assigns the id on insert; allowGeneratedIdInsert
     * lets an object that already carries a nonzero id be inserted with that id.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0
        private set

    /**
     * Like the other fields with private setters, this is written by fromCallData and by ORMLite
     * when a row is loaded.
     */
    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0
        private set

    /**
     * Integer code of the CellType; getType turns it back with CellType.fromCode on each call.
     */
    @DatabaseField(columnName = "type")
    private var typeRaw: Int = 0

    @DatabaseField(columnName = "duration_real")
    override var durationReal: Long = 0
        private set

    /**
     * The start time is split into epoch millis and a timezone string, and getStartDate joins them
     * again into a WeplanDate.
     */
    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "phone_number")
    private var phoneNumberRaw: String? = null

    @DatabaseField(columnName = "data_usage")
    override var dataUsage: Long = 0
        private set

    @DatabaseField(columnName = "network_type_start")
    private var networkStartRaw: Int = 0

    @DatabaseField(columnName = "connection_type_start")
    private var connectionStartRaw: Int = 0

    @DatabaseField(columnName = "network_type_end")
    private var networkEndRaw: Int = 0

    @DatabaseField(columnName = "connection_type_end")
    private var connectionEndRaw: Int = 0

    @DatabaseField(columnName = "has_csfb")
    override var hasCsfb: Boolean = false
        private set

    /**
     * Not a database column; it is created on first use, by either the JSON encoding in
     * fromCallData or the decoding in the cell getters.
     */
    private val serializer: Serializer by lazy { SerializerFactory.get() }

    @DatabaseField(columnName = "cell_data_start")
    private var cellDataStartRaw: String? = null
    /**
     * Decodes the stored JSON again on every call, so each call builds a fresh CellData2; the
     * declared result may be null.
     */
    override fun getCellDataStart(): CellData2? =
        serializer.fromJson(cellDataStartRaw, CellData2::class.java)

    @DatabaseField(columnName = "cell_data_end")
    private var cellDataEndRaw: String? = null
    override fun getCellDataEnd(): CellData2? =
        serializer.fromJson(cellDataEndRaw, CellData2::class.java)

    /**
     * Start cell first, then end cell, skipping whichever decodes to null, so the list has zero,
     * one or two entries; with only an end cell stored it holds just that one.
     */
    override fun getCellDataList(): List<CellData2> =
        listOfNotNull(getCellDataStart(), getCellDataEnd())

    @DatabaseField(columnName = "duration_2g")
    override var duration2G: Long = 0
        private set

    @DatabaseField(columnName = "duration_3g")
    override var duration3G: Long = 0
        private set

    @DatabaseField(columnName = "duration_4g")
    override var duration4G: Long = 0
        private set

    @DatabaseField(columnName = "duration_wifi")
    override var durationWifi: Long = 0
        private set

    @DatabaseField(columnName = "duration_unknown")
    override var durationUnknown: Long = 0
        private set

    @DatabaseField(columnName = "handover_count")
    override var handoverCount: Int = 0
        private set

    @DatabaseField(columnName = "average_dbm")
    override var averageDbm: Double = 0.0
        private set

    @DatabaseField(columnName = "average_dbm_cdma")
    override var averageDbmCdma: Double = 0.0
        private set

    @DatabaseField(columnName = "average_dbm_wcdma")
    override var averageDbmWcdma: Double = 0.0
        private set

    @DatabaseField(columnName = "average_dbm_lte")
    override var averageDbmLte: Double = 0.0
        private set

    @DatabaseField(columnName = "average_dbm_gsm")
    override var averageDbmGsm: Double = 0.0
        private set

    @DatabaseField(columnName = "country_code")
    private var countryCodeRaw: String? = null

    @DatabaseField(columnName = "vowifi_available_start")
    override var vowifiAvailableStart: Boolean = false
        private set

    @DatabaseField(columnName = "vowifi_available_end")
    override var vowifiAvailableEnd: Boolean = false
        private set

    override fun getType(): CellType =
        CellType.fromCode(
            typeRaw
        )

    override fun getStartDate(): WeplanDate =
        WeplanDate(
            timestampStart,
            timezone
        )

    /**
     * A NULL phone_number column reads as an empty string, so callers never get null here;
     * getCountryCode below follows the same rule.
     */
    override fun getPhoneNumber(): String =
        phoneNumberRaw
            ?: ""

    override fun getNetworkStart(): NetworkType =
        NetworkType.fromValue(
            networkStartRaw
        )

    override fun getConnectionStart(): ConnectionType =
        ConnectionType.fromValue(
            connectionStartRaw
        )

    override fun getNetworkEnd(): NetworkType =
        NetworkType.fromValue(
            networkEndRaw
        )

    override fun getConnectionEnd(): ConnectionType =
        ConnectionType.fromValue(
            connectionEndRaw
        )

    override fun getCountryCode(): String = countryCodeRaw ?: ""

    /**
     * Overwrites every persisted column except the id with the values from call, and returns this
     * same instance rather than a copy. Calling it twice on one object therefore keeps only the
     * second call's values.
     */
    fun fromCallData(idRelationLinePlan: Int,
                     call: CallData): Call {
        this.idRelationLinePlan = idRelationLinePlan
        this.typeRaw = call.getType().code
        this.durationReal = call.durationReal
        val date = call.getStartDate()
        this.timestampStart = date.millis
        this.timezone = date.timezone
        this.phoneNumberRaw = call.getPhoneNumber()
        this.dataUsage = call.dataUsage
        this.networkStartRaw = call.getNetworkStart().value
        this.connectionStartRaw = call.getConnectionStart().value
        this.networkEndRaw = call.getNetworkEnd().value
        this.connectionEndRaw = call.getConnectionEnd().value
        this.hasCsfb = call.hasCsfb
        // Start and end cells are written with the same lazily created serializer that the getters
        // use to read them back.
        this.cellDataStartRaw =
            serializer.toJson(call.getCellDataStart(), CellData2::class.java)
        this.cellDataEndRaw =
            serializer.toJson(call.getCellDataEnd(), CellData2::class.java)
        this.duration2G = call.duration2G
        this.duration3G = call.duration3G
        this.duration4G = call.duration4G
        this.durationWifi = call.durationWifi
        this.durationUnknown = call.durationUnknown
        this.handoverCount = call.handoverCount
        this.averageDbm = call.averageDbm
        this.averageDbmCdma = call.averageDbmCdma
        this.averageDbmGsm = call.averageDbmGsm
        this.averageDbmWcdma = call.averageDbmWcdma
        this.averageDbmLte = call.averageDbmLte
        this.countryCodeRaw = call.getCountryCode()
        this.vowifiAvailableStart = call.vowifiAvailableStart
        this.vowifiAvailableEnd = call.vowifiAvailableEnd
        return this
    }

    /**
     * Lets an empty Call act as a factory function; it only delegates to fromCallData.
     */
    override fun invoke(idRelationLinePlan: Int, call: CallData): Call =
        fromCallData(idRelationLinePlan, call)
}
