/*
 * Maps IndoorEntity onto the active_snapshot table. The override only narrows the return type by
 * casting the parent's result, so the parent must return this same instance or the cast throws.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.IndoorData
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "active_snapshot")
internal class ActiveSnapshotEntity : IndoorEntity() {
    override fun populateFromIndoorData(id: Int, indoorData: IndoorData): ActiveSnapshotEntity {
        return super.populateFromIndoorData(id, indoorData) as ActiveSnapshotEntity
    }
}
