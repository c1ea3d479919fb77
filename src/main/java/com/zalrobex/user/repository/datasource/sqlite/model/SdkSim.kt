/*
 * Maps one row of the sdk_sim table: a SIM's network codes, country, carrier and display names,
 * ICC id and subscriber id, plus the account, line plan and device ids it belongs to and a
 * creation time. Every getter returns a field as stored, with the creation time rebuilt into a
 * WeplanDate. invoke copies all values from any SimInfo onto this object and returns it. An entity
 * loaded from the table can therefore be refreshed from new SIM data and written back under the
 * same _id.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.SimInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_sim")
internal class SdkSim : SimInfo, (SimInfo) -> SdkSim {

    companion object {
        const val COLUMN_INT_ID = "_id"

        const val COLUMN_WEPLAN_ACCOUNT_ID = "id_weplan_account"
        const val COLUMN_RELATION_LINE_PLAN = "id_relation_line_plan"
        const val COLUMN_RELATION_WEPLAN_DEVICE = "id_relation_weplan_device"
        const val COLUMN_CREATION_DATE = "creation_timestamp"

        const val COLUMN_MCC = "mcc"
        const val COLUMN_MNC = "mnc"
        const val COLUMN_COUNTRY_ISO = "country_iso"
        const val COLUMN_CARRIER_NAME = "carrier_name"
        const val COLUMN_DISPLAY_NAME = "display_name"
        const val COLUMN_ICC_ID = "icc_id"
        const val COLUMN_SUBSCRIBER_ID = "subscriber_id"
    }

    /**
     * invoke never touches this field, so copying new SIM values keeps the row's primary key.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = COLUMN_INT_ID)
    private var id = 0

    @DatabaseField(columnName = COLUMN_WEPLAN_ACCOUNT_ID)
    private var weplanAccountId = 0

    @DatabaseField(columnName = COLUMN_RELATION_LINE_PLAN)
    private var relationLinePlanId = 0

    @DatabaseField(columnName = COLUMN_RELATION_WEPLAN_DEVICE)
    private var relationWeplanDevice = 0

    @DatabaseField(columnName = COLUMN_CREATION_DATE)
    private var creationTimestamp: Long = 0

    /**
     * Stored as Int, so leading zeros are lost: an MNC read as "07" and one read as "7" are both
     * kept as 7.
     */
    @DatabaseField(columnName = COLUMN_MCC)
    private var mcc: Int = 0

    @DatabaseField(columnName = COLUMN_MNC)
    private var mnc: Int = 0

    @DatabaseField(columnName = COLUMN_COUNTRY_ISO)
    private var countryIso: String = ""

    @DatabaseField(columnName = COLUMN_CARRIER_NAME)
    private var carrierName: String = ""

    @DatabaseField(columnName = COLUMN_DISPLAY_NAME)
    private var displayName: String = ""

    @DatabaseField(columnName = COLUMN_ICC_ID)
    private var iccId: String = ""

    @DatabaseField(columnName = COLUMN_SUBSCRIBER_ID)
    private var subscriberId: String = ""

    override fun getWeplanAccountId(): Int = weplanAccountId

    override fun getRelationLinePlanId(): Int = relationLinePlanId

    override fun getRelationWeplanDeviceId(): Int = relationWeplanDevice

    /**
     * Holds 0 until invoke copies a creation date.
     */
    override fun getCreationDate(): WeplanDate = WeplanDate(creationTimestamp)

    override fun getMcc(): Int = mcc

    override fun getMnc(): Int = mnc

    override fun getCountryIso(): String = countryIso

    override fun getCarrierName(): String = carrierName

    override fun getDisplayName(): String = displayName

    override fun getIccId(): String = iccId

    override fun getSubscriberId(): String = subscriberId

    /**
     * Copies eleven values, which is every mapped column except _id, reading each getter of the
     * source once; the creation date is stored as its millis.
     */
    override fun invoke(sim: SimInfo): SdkSim = this@SdkSim.also {
        it.weplanAccountId = sim.getWeplanAccountId()
        it.relationLinePlanId = sim.getRelationLinePlanId()
        it.relationWeplanDevice = sim.getRelationWeplanDeviceId()
        it.creationTimestamp = sim.getCreationDate().millis
        it.mcc = sim.getMcc()
        it.mnc = sim.getMnc()
        it.countryIso = sim.getCountryIso()
        it.carrierName = sim.getCarrierName()
        it.displayName = sim.getDisplayName()
        it.iccId = sim.getIccId()
        it.subscriberId = sim.getSubscriberId()
    }
}
