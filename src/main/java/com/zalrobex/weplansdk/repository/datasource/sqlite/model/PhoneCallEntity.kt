/*
 * Maps a PhoneCall onto one row of the ORMLite table "phone_call" and gives it back as a
 * PhoneCallSnapshot. update, or invoke forwarding to it, flattens the call. Enum-like types become
 * their Int or String value, and the start date becomes millis plus a timezone. The two cell
 * readings become JSON through a Serializer from SerializerFactory, and counters, durations and
 * signal averages are copied as they are. Getters decode the raw columns on every read, and date,
 * dateString, endDate and totalDuration come from PhoneCallSnapshot's own implementations.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CallType
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.PhoneCall
import com.zalrobex.weplansdk.PhoneCallSnapshot
import com.zalrobex.weplansdk.Serializer
import com.zalrobex.weplansdk.SerializerFactory
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "phone_call")
class PhoneCallEntity : PhoneCallSnapshot, (Int, PhoneCall) -> PhoneCallEntity {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    var id: Int = 0
        private set

    /**
     * Backs the nullable idRelationLinePlan, but as an Int column it always reads back non-null,
     * and it is 0 before update runs.
     */
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlanRaw: Int = 0
    /**
     * Holds CallType.value, which CallType.from decodes on read.
     */
    @DatabaseField(columnName = "type")
    private var typeRaw: Int = 0
    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null
    /**
     * Defaults to an empty string, unlike the other text columns; update sets it to the formatted
     * start date.
     */
    @DatabaseField(columnName = "date")
    private var dateRaw: String? = ""
    @DatabaseField(columnName = "phone_number")
    private var phoneNumberRaw: String? = null
    /**
     * The network and connection types for both ends of the call are stored as Int values and
     * decoded by fromValue in the getters below.
     */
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
    @DatabaseField(columnName = "cell_data_start")
    private var cellDataStartRaw: String? = null
    @DatabaseField(columnName = "cell_data_end")
    private var cellDataEndRaw: String? = null
    /**
     * update copies the durations directly from the call, with no unit conversion or checks.
     */
    @DatabaseField(columnName = "duration_2g")
    override var duration2G: Long = 0
    @DatabaseField(columnName = "duration_3g")
    override var duration3G: Long = 0
    @DatabaseField(columnName = "duration_4g")
    override var duration4G: Long = 0
    @DatabaseField(columnName = "duration_wifi")
    override var durationWifi: Long = 0
    @DatabaseField(columnName = "duration_unknown")
    override var durationUnknown: Long = 0
    @DatabaseField(columnName = "handover_count")
    override var handoverCount: Int = 0
    /**
     * Signal averages are stored as the call reports them; 0.0 is also what a row holds if update
     * never filled it.
     */
    @DatabaseField(columnName = "average_dbm")
    override var averageDbm: Double = 0.0
    @DatabaseField(columnName = "average_dbm_cdma")
    override var averageDbmCdma: Double = 0.0
    @DatabaseField(columnName = "average_dbm_gsm")
    override var averageDbmGsm: Double = 0.0
    @DatabaseField(columnName = "average_dbm_wcdma")
    override var averageDbmWcdma: Double = 0.0
    @DatabaseField(columnName = "average_dbm_lte")
    override var averageDbmLte: Double = 0.0
    @DatabaseField(columnName = "vowifi_available_start")
    override var isVowifiAvailableStart: Boolean = false
    @DatabaseField(columnName = "vowifi_available_end")
    override var isVowifiAvailableEnd: Boolean = false
    @DatabaseField(columnName = "volte_available_start")
    override var isVolteAvailableStart: Boolean = false
    @DatabaseField(columnName = "volte_available_end")
    override var isVolteAvailableEnd: Boolean = false
    @DatabaseField(columnName = "is_dual_sim")
    override var isDualSim: Boolean = false
    @DatabaseField(columnName = "csfb_time")
    override var csfbTime: Long = 0
    @DatabaseField(columnName = "offhook_time")
    override var offhookTime: Long = 0
    @DatabaseField(columnName = "mobility_start")
    private var mobilityStartRaw: String? = null
    @DatabaseField(columnName = "mobility_end")
    private var mobilityEndRaw: String? = null
    @DatabaseField(columnName = "voice_sim_connection_status")
    private var voiceSimConnectionStatusRaw: String? = null

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 201
        private set

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.17.1-pro"
        private set

    /**
     * Fetched from SerializerFactory on first use for each entity and used both to write and to
     * read the cell data columns, so within one entity both directions use the same Serializer.
     */
    private val serializer: Serializer by lazy { SerializerFactory.get() }

    /**
     * Widened to Int? to match PhoneCallSnapshot; it never returns null here.
     */
    override val idRelationLinePlan: Int?
        get() = idRelationLinePlanRaw

    override val type: CallType
        get() = CallType.from(typeRaw)

    /**
     * The stored timezone is the only zone this row keeps.
     */
    override val startDate: WeplanDate
        get() = WeplanDate(timestampStart, timezone)

    /**
     * date, dateString, totalDuration and endDate have no columns and defer to PhoneCallSnapshot's
     * implementations.
     */
    override val date: WeplanDate
        get() = super.date

    override val dateString: String
        get() = super.dateString

    override val phoneNumber: String
        get() = phoneNumberRaw ?: ""

    override val networkStart: NetworkType
        get() = NetworkType.fromValue(networkStartRaw)

    override val connectionStart: ConnectionType
        get() = ConnectionType.fromValue(connectionStartRaw)

    override val networkEnd: NetworkType
        get() = NetworkType.fromValue(networkEndRaw)

    override val connectionEnd: ConnectionType
        get() = ConnectionType.fromValue(connectionEndRaw)

    /**
     * The raw JSON column, which is null before update, goes straight to serializer.fromJson with
     * no null check here.
     */
    override val cellDataStart: CellData2?
        get() = serializer.fromJson(cellDataStartRaw, CellData2::class.java)

    override val cellDataEnd: CellData2?
        get() = serializer.fromJson(cellDataEndRaw, CellData2::class.java)

    /**
     * Null status columns read as MobilityStatus.UNKNOWN, and a null voice SIM status column reads
     * as DataSimConnectionStatus.Unknown.
     */
    override val mobilityStart: MobilityStatus
        get() = mobilityStartRaw?.run {
            MobilityStatus.from(this)
        } ?: MobilityStatus.UNKNOWN

    override val mobilityEnd: MobilityStatus
        get() = mobilityEndRaw?.run {
            MobilityStatus.from(this)
        } ?: MobilityStatus.UNKNOWN

    override val voiceSimConnectionStatus: DataSimConnectionStatus
        get() = voiceSimConnectionStatusRaw?.run {
            DataSimConnectionStatus.from(this)
        } ?: DataSimConnectionStatus.Unknown

    override val totalDuration: Long
        get() = super.totalDuration
    override val endDate: WeplanDate
        get() = super.endDate

    /**
     * Drops missing readings. If both are present the list has two items in start, end order; if
     * only the end is present it has one item; if neither is present it is empty.
     */
    override val cellData: List<CellData2>
        get() = listOfNotNull(cellDataStart, cellDataEnd)

    /**
     * Lets the entity be passed as a (Int, PhoneCall) -> PhoneCallEntity function; it changes this
     * instance and returns it.
     */
    override fun invoke(idRelationLinePlan: Int, call: PhoneCall): PhoneCallEntity = update(idRelationLinePlan, call)

    fun update(idRelationLinePlan: Int, call: PhoneCall): PhoneCallEntity {
        // The call's own line-plan id takes priority over the argument: a call id of 3 with
        // argument 7 stores 3, and a null call id with argument 7 stores 7.
        this.idRelationLinePlanRaw = call.idRelationLinePlan ?: idRelationLinePlan
        this.typeRaw = call.type.value
        // The start date is read once and reused for the millis, the timezone and the formatted
        // string, so all three come from the same WeplanDate.
        val startDate = call.startDate
        this.timestampStart = startDate.millis
        this.timezone = startDate.toLocalDate().timezone
        this.dateRaw = WeplanDateUtils.formatDateTime(startDate)
        this.phoneNumberRaw = call.phoneNumber
        this.networkStartRaw = call.networkStart.value
        this.connectionStartRaw = call.connectionStart.value
        this.networkEndRaw = call.networkEnd.value
        this.connectionEndRaw = call.connectionEnd.value
        this.hasCsfb = call.hasCsfb
        // Both cell readings are written with this entity's serializer, which the getters use to
        // parse them back.
        this.cellDataStartRaw = call.cellDataStart.run {
            serializer.toJson(this, CellData2::class.java)
        }
        this.cellDataEndRaw = call.cellDataEnd.run {
            serializer.toJson(this, CellData2::class.java)
        }

        // Counters, durations, signal averages and capability flags are copied field by field with
        // no checks.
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
        this.isVowifiAvailableStart = call.isVowifiAvailableStart
        this.isVowifiAvailableEnd = call.isVowifiAvailableEnd
        this.isVolteAvailableStart = call.isVolteAvailableStart
        this.isVolteAvailableEnd = call.isVolteAvailableEnd
        this.isDualSim = call.isDualSim
        this.csfbTime = call.csfbTime
        this.offhookTime = call.offhookTime
        // Mobility statuses are stored by their string value, the form the getters pass to
        // MobilityStatus.from.
        this.mobilityStartRaw = call.mobilityStart.value
        this.mobilityEndRaw = call.mobilityEnd.value

        // Always overwritten; the stored form is the status's JSON string, which the getter passes
        // to DataSimConnectionStatus.from.
        this.voiceSimConnectionStatusRaw = call.voiceSimConnectionStatus.toJsonString()
        return this
    }

}
