/*
 * Maps an access_token table row for ORMLite holding a token, its type, a refresh token and an
 * expiry in epoch millis, tied to one AccountInfo row by a foreign key. Callers read the values
 * through AccessTokenData getters. Invoking the object with an AccountInfo attaches that owner and
 * returns the same instance, so it can be chained before saving.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccessTokenData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
class AccessToken : AccessTokenData, (AccountInfo) -> AccessToken {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "token")
    private var token: String? = null

    @DatabaseField(columnName = "type")
    override var type: String? = null
        private set

    @DatabaseField(columnName = "refresh_token")
    private var refreshToken: String? = null

    @DatabaseField(columnName = "expire_time")
    private var expireTimeInMillis: Long = 0

    /**
     * Declared non-null in the table, so the owning AccountInfo must be attached via invoke before
     * the row is created.
     */
    @DatabaseField(columnName = "id_account_info", canBeNull = false, foreign = true)
    private var accountInfo: AccountInfo? = null

    override fun invoke(accountInfo: AccountInfo): AccessToken {
        this.accountInfo = accountInfo
        return this
    }

    /**
     * An unset expiry stays 0, giving a date at epoch millis 0.
     */
    override fun getExpireDate(): WeplanDate = WeplanDate(expireTimeInMillis)

    override fun getToken(): String? = token

    override fun getRefreshToken(): String? = refreshToken
}
