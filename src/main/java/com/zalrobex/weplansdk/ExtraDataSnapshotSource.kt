/*
 * Stores mobility snapshots through an ORMLite DAO of the SDK database and reads them all back.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity
import com.j256.ormlite.dao.Dao

/**
 * Mobility snapshots in the `mobility` table, each stored with the line plan id that
 * getExtraData gives at the time it is inserted.
 */
class ExtraDataSnapshotSource(
        private val context: Context,
        private val getExtraData: () -> AccountExtra) : MobilityDataSource<MobilitySnapshotEntity> {

    /**
     * Built on first use, so constructing the source does not open the database.
     */
    private val dao: Dao<MobilitySnapshotEntity, Int> by lazy {
        DatabaseHelper.getOrCreate(context).getDao<Dao<MobilitySnapshotEntity, Int>, MobilitySnapshotEntity>(MobilitySnapshotEntity::class.java)
    }

    override fun insert(snapshot: MobilitySnapshot) {
        dao.create(MobilitySnapshotEntity().update(getExtraData().getRelationLinePlanId(), snapshot))
    }

    /**
     * Reads every row in one query, with no ordering or limit applied.
     */
    override fun getAll(): List<MobilitySnapshotEntity> = dao.queryForAll()
}
