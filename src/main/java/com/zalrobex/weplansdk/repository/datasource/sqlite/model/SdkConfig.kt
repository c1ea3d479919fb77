/*
 * Stores the SDK client id and client secret in the "sdk_config" table. invoke copies both from
 * any SdkConfigReadable and returns itself, and the getters turn a null column into an empty
 * string, so readers always get a non-null String.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.SdkConfigReadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_config")
class SdkConfig : SdkConfigReadable, (SdkConfigReadable) -> SdkConfig {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "client_id")
    private var dbClientId: String? = null

    @DatabaseField(columnName = "client_secret")
    private var dbClientSecret: String? = null

    override fun invoke(sdkConfigReadable: SdkConfigReadable): SdkConfig {
        dbClientId = sdkConfigReadable.getClientId()
        dbClientSecret = sdkConfigReadable.getClientSecret()
        return this
    }

    /**
     * The column is null on a fresh instance before invoke, or on a loaded row whose column is
     * empty.
     */
    override fun getClientId(): String =
        dbClientId.orEmpty()

    override fun getClientSecret(): String =
        dbClientSecret.orEmpty()

}
