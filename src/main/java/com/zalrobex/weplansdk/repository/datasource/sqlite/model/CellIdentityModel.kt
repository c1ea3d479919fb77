/*
 * Stores a single cell identity in the ORMLite table "cell_identity" as JSON text beside its cell
 * type code. fromCellIdentity fills the object from a CellIdentityData and stamps it with the
 * current time; invoking the object decodes the JSON back through CellIdentityFactory, using the
 * stored type.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellIdentityData
import com.zalrobex.weplansdk.CellIdentityFactory
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_identity")
internal class CellIdentityModel: () -> CellIdentityData {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "identity")
    private var cellIdentity: String? = null

    @DatabaseField(columnName = "type")
    private var cellType: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    /**
     * Built from millis alone, without a timezone; the value is the time at which fromCellIdentity
     * ran, not a time taken from the identity itself.
     */
    val timestampDate: WeplanDate get() = WeplanDate(timestamp)

    fun fromCellIdentity(cellIdentity: CellIdentityData): CellIdentityModel {
        val type = CellIdentityData.typeOf(cellIdentity)
        this.cellType = type.code
        this.cellIdentity = CellIdentityFactory.toJson(type, cellIdentity)
        this.timestamp = WeplanDateUtils.nowMillis()
        return this
    }

    override fun invoke(): CellIdentityData =
        CellIdentityFactory.toCellIdentity(
            CellData2.Type.fromCode(cellType),
            cellIdentity
        )
}
