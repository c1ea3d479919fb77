/*
 * Maps one row of the account_info table: username and password, a creation timestamp, three
 * related ids and an opt-in flag. The two invoke overloads set the creation time, either alone or
 * with credentials, and return the same instance. applyCredentials and applyExtra copy values from
 * the matching interfaces onto an existing entity. The public id is what AccessToken's foreign key
 * column points at, so the row must be saved before a token that refers to it.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountCredentials
import com.zalrobex.weplansdk.AccountExtra
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
internal class AccountInfo : AccountCredentials, AccountExtra,
    (WeplanDate) -> AccountInfo,
    (String, String, WeplanDate) -> AccountInfo {

    companion object {
        const val COLUMN_INT_ID = "_id"
        const val COLUMN_STRING_USERNAME = "username"
        const val COLUMN_STRING_PASSWORD = "password"
        const val COLUMN_LONG_CREATION_DATE = "creation_timestamp"

        const val COLUMN_WEPLAN_ACCOUNT_ID = "id_weplan_account"
        const val COLUMN_RELATION_LINE_PLAN = "id_relation_line_plan"
        const val COLUMN_RELATION_WEPLAN_DEVICE = "id_relation_weplan_device"
        const val COLUMN_OPTIN = "opt_in"
    }

    /**
     * Readable from outside but only writable here; OrmLite fills in the generated value after the
     * row is created.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = COLUMN_INT_ID)
    var id = 0
        private set

    @DatabaseField(columnName = COLUMN_STRING_USERNAME)
    private var username: String? = null

    @DatabaseField(columnName = COLUMN_STRING_PASSWORD)
    private var password: String? = null

    @DatabaseField(columnName = COLUMN_LONG_CREATION_DATE)
    private var creationTimestamp: Long = 0

    @DatabaseField(columnName = COLUMN_WEPLAN_ACCOUNT_ID)
    private var weplanAccountId = 0

    @DatabaseField(columnName = COLUMN_RELATION_LINE_PLAN)
    private var relationLinePlanId = 0

    @DatabaseField(columnName = COLUMN_RELATION_WEPLAN_DEVICE)
    private var relationWeplanDevice = 0

    /**
     * Starts as true, so an entity never passed to applyExtra reads as opted in.
     */
    @DatabaseField(columnName = COLUMN_OPTIN)
    private var optIn: Boolean = true

    /**
     * Overwrites all four extra fields together; credentials and creation time are untouched.
     */
    fun applyExtra(accountExtra: AccountExtra) {
        weplanAccountId = accountExtra.getWeplanAccountId()
        relationLinePlanId = accountExtra.getRelationLinePlanId()
        relationWeplanDevice = accountExtra.getRelationWeplanDeviceId()
        optIn = accountExtra.isOptIn()
    }

    /**
     * Only the username and password are copied; the creation time stays as it was.
     */
    fun applyCredentials(accountInfo: AccountCredentials) {
        username = accountInfo.getUsername()
        password = accountInfo.getPassword()
    }

    override fun getUsername(): String? = username

    override fun getPassword(): String? = password

    /**
     * Builds a new WeplanDate from the stored millis each time; it is 0 until one of the invoke
     * overloads sets it.
     */
    override fun getCreationDate(): WeplanDate = WeplanDate(creationTimestamp)

    override fun getWeplanAccountId(): Int = weplanAccountId

    override fun isOptIn(): Boolean = optIn

    override fun getRelationLinePlanId(): Int = relationLinePlanId

    override fun getRelationWeplanDeviceId(): Int = relationWeplanDevice

    /**
     * Sets only the creation time; "also" returns this same object, so the call can be chained.
     */
    override fun invoke(date: WeplanDate): AccountInfo = also {
        it.creationTimestamp = date.millis
    }

    /**
     * Overwrites both credentials and the creation time in a single step and returns this object.
     */
    override fun invoke(
        username: String,
        password: String,
        creationDate: WeplanDate
    ): AccountInfo = also {
        it.username = username
        it.password = password
        it.creationTimestamp = creationDate.millis
    }

}
