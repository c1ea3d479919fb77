/*
 * Holds one log entry as a row of the log_info table through ORMLite. Invoking it with tag, level,
 * message and extra fills those columns and returns the same instance. It also stamps createdAt
 * with the current time in milliseconds at the moment of the call, not at insert. The empty
 * constructor lets ORMLite build instances when it loads rows.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "log_info")
internal class LogInfo : (String, String, String, String) -> LogInfo {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "tag")
    private var tag: String? = null

    @DatabaseField(columnName = "level")
    private var level: String? = null

    @DatabaseField(columnName = "message")
    private var message: String? = null

    @DatabaseField(columnName = "extra")
    private var extra: String? = null

    @DatabaseField(columnName = "created_at")
    private var createdAt: Long = 0L

    override fun invoke(tag: String, level: String, message: String, extra: String): LogInfo {
        this.tag = tag
        this.level = level
        this.message = message
        this.extra = extra
        this.createdAt = WeplanDateUtils.nowMillis()

        return this
    }

    constructor() {

    }
}
