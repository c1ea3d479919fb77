/*
 * Reads and writes the SDK account in the sdk_config table through an ORMLite DAO. saveAccount
 * updates the first row when one exists, so the table keeps at most one account row.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig

/**
 * The SDK account is the single row of the sdk_config table.
 */
class SdkAccountRepository(private val context: Context) {

    /**
     * The DAO is looked up through DatabaseHelper.getOrCreate on each call, so the repository
     * holds none.
     */
    private fun dao(): Dao<SdkConfig, Int> =
        DatabaseHelper.getOrCreate(context).getDao<Dao<SdkConfig, Int>, SdkConfig>(SdkConfig::class.java)

    /**
     * Returns null while the table is empty.
     */
    fun getAccount(): SdkConfigReadable? = dao().queryBuilder().queryForFirst()

    /**
     * Overwrites the stored row, or creates it when there is none.
     */
    fun saveAccount(account: SdkConfigReadable) {
        val dao = dao()
        val config = dao.queryBuilder().queryForFirst()
        if (config == null) {
            dao.create(SdkConfig().invoke(account))
        } else {
            dao.update(config.invoke(account))
        }
    }
}
