/*
 * Maps one row of the access_token table: a token, its refresh token, type and expiry time, tied
 * through a foreign key to its AccountInfo row. update copies these values from any
 * AccessTokenData, storing the expiry as the date's millis. invoke sets the owning account and
 * returns the same object, so an entity can be filled and then bound to its account before it is
 * saved. The account column is declared non-null, so invoke must run before the row is written.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccessTokenData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
internal class AccessToken : AccessTokenData,
    (AccountInfo) -> AccessToken {

    companion object {
        const val COLUMN_INT_ID = "_id"
        const val COLUMN_INT_ACCOUNT_INFO = "id_account_info"

        const val COLUMN_TOKEN = "token"
        const val COLUMN_REFRESH_TOKEN = "refresh_token"
        const val COLUMN_TOKEN_EXPIRE_TIME = "expire_time"
        const val COLUMN_TYPE = "type"
    }

    /**
     * With allowGeneratedIdInsert, an id left at 0 is assigned by the database, while a nonzero id
     * is inserted as given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = COLUMN_INT_ID)
    private var id: Int = 0


    /**
     * lateinit and never given a value in the constructor; only invoke assigns it, and reading it
     * in Kotlin before that throws.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_INT_ACCOUNT_INFO)
    private lateinit var accountInfo: AccountInfo


    @DatabaseField(columnName = COLUMN_TOKEN_EXPIRE_TIME)
    private var expireTimeInMillis: Long = 0

    @DatabaseField(columnName = COLUMN_TOKEN)
    private var token: String? = null

    @DatabaseField(columnName = COLUMN_TYPE)
    override var type: String? = null
        private set

    @DatabaseField(columnName = COLUMN_REFRESH_TOKEN)
    private var refreshToken: String? = null

    /**
     * Copies all four values but leaves the id and the linked account unchanged, so an existing
     * row can be rewritten in place.
     */
    fun update(accessToken: AccessTokenData) {
        token = accessToken.getToken()
        refreshToken = accessToken.getRefreshToken()
        expireTimeInMillis = accessToken.getExpireDate().millis
        type = accessToken.type
    }

    override fun getToken(): String? = token

    override fun getRefreshToken(): String? = refreshToken

    /**
     * Rebuilt from the stored millis on each call; a row never updated yields WeplanDate(0).
     */
    override fun getExpireDate(): WeplanDate = WeplanDate(expireTimeInMillis)

    override fun invoke(accountInfo: AccountInfo): AccessToken {
        this@AccessToken.accountInfo = accountInfo
        return this
    }
}
