/*
 * Maps an account_info table row for ORMLite: login credentials, a creation timestamp and the
 * account extras (account id, device and line-plan relations, opt-in flag). The object is filled
 * in place. One invoke sets only the creation time, the other sets username, password and creation
 * time, and copyAccountExtra pulls the four extras from any AccountExtra. Every setter returns or
 * mutates this same instance, and values are read back through the AccountCredentials and
 * AccountExtra getters.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountCredentials
import com.zalrobex.weplansdk.AccountExtra
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
class AccountInfo :
    AccountCredentials, AccountExtra,
    (String, String, WeplanDate) -> AccountInfo,
    (WeplanDate) -> AccountInfo {
    /**
     * Generated by the database on insert. Nothing in this class assigns it.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "id_weplan_account")
    private var weplanAccountId: Int = 0

    @DatabaseField(columnName = "id_relation_weplan_device")
    private var relationWeplanDevice: Int = 0

    @DatabaseField(columnName = "id_relation_line_plan")
    private var relationLinePlanId: Int = 0

    /**
     * Starts as true and stays so until copyAccountExtra overwrites it.
     */
    @DatabaseField(columnName = "opt_in")
    private var isOptIn: Boolean = true

    @DatabaseField(columnName = "username")
    private var username: String? = null

    @DatabaseField(columnName = "password")
    private var password: String? = null

    /**
     * Only epoch millis are kept, and getCreationDate rebuilds a WeplanDate from that single
     * number.
     */
    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0

    /**
     * Changes only the timestamp and leaves any stored username and password as they are.
     */
    override fun invoke(date: WeplanDate): AccountInfo {
        creationTimestamp = date.millis
        return this
    }

    /**
     * Overwrites credentials and creation time together, leaving the id and extras untouched.
     */
    override fun invoke(username: String, password: String, creationDate: WeplanDate): AccountInfo {
        this.username = username
        this.password = password
        this.creationTimestamp = creationDate.millis
        return this
    }

    override fun getCreationDate(): WeplanDate = WeplanDate(creationTimestamp)

    override fun getUsername(): String? = username

    override fun getPassword(): String? = password

    override fun getWeplanAccountId(): Int = weplanAccountId

    override fun getRelationLinePlanId(): Int = relationLinePlanId

    override fun getRelationWeplanDeviceId(): Int = relationWeplanDevice

    override fun isOptIn(): Boolean = isOptIn

    /**
     * Copies only the four extra values. Id, credentials and creation time keep their current
     * values.
     */
    fun copyAccountExtra(accountExtra: AccountExtra) {
        weplanAccountId = accountExtra.getWeplanAccountId()
        relationLinePlanId = accountExtra.getRelationLinePlanId()
        relationWeplanDevice = accountExtra.getRelationWeplanDeviceId()
        isOptIn = accountExtra.isOptIn()
    }
}
