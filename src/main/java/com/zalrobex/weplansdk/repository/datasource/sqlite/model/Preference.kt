/*
 * Stores one key/value preference in the "preference" table along with creation and update times.
 * invoke(key) starts an entry and sets both timestamps to the same current time; setValue stores a
 * value and moves only updatedAt forward.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "preference")
class Preference : (String) -> Preference {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id = 0

    @DatabaseField(columnName = "key")
    private var key: String? = null

    @DatabaseField(columnName = "value")
    private var dbValue: String? = null

    @DatabaseField(columnName = "created_at")
    private var createdAt: Long = 0L

    @DatabaseField(columnName = "updated_at")
    private var updatedAt: Long = 0L

    override fun invoke(key: String): Preference {
        this.key = key
        this.createdAt = WeplanDateUtils.nowMillis()
        this.updatedAt = createdAt
        return this
    }

    /**
     * Null on a new entry until setValue is called.
     */
    fun getValue(): String? = dbValue
    fun setValue(value: String) {
        this.dbValue = value
        this.updatedAt = WeplanDateUtils.nowMillis()
    }

}
