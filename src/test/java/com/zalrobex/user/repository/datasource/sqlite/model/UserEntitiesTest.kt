/*
 * Writes each user-database entity through UserDatabaseHelper and checks that what comes back
 * equals what went in. The account is created first because the access token is stored against the
 * account's id, while the SIM and the user info stand alone. The last step changes the stored user
 * info and reads it again, to check that an update resets its sync flag.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.user.database.UserDatabaseHelper
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccessTokenData
import com.zalrobex.weplansdk.AccountExtra
import com.zalrobex.weplansdk.AgeRange
import com.zalrobex.weplansdk.Gender
import com.zalrobex.weplansdk.SimInfo
import com.zalrobex.weplansdk.UserInfoValues
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.assertSameValues
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.dao
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.fake
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.roundTrip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserEntitiesTest {

    /**
     * The helper is closed after each test so that the next test opens the database anew.
     */
    private val db = UserDatabaseHelper.getOrCreate(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    @Test
    fun accountWithItsTokenSimAndUserInfoReadBackAsWritten() {
        // The user records keep dates as millis alone, so these are given in the device's timezone.
        val date = WeplanDate(1_700_000_000_000L)
        // The getters of extra supply the values applied to the account, and assertSameValues then
        // compares every AccountExtra getter with the row read back.
        val extra = fake(AccountExtra::class.java)
        val account = db.roundTrip(AccountInfo().invoke("user", "secret", date).apply { applyExtra(extra) })
        assertSameValues(AccountExtra::class.java, extra, account)
        assertEquals(listOf("user", "secret", date), listOf(account.getUsername(), account.getPassword(), account.getCreationDate()))

        // The pair fixes getExpireDate to the shared date, so the note about timezones holds for
        // the token as well.
        val tokenData = fake(AccessTokenData::class.java, "getExpireDate" to date)
        db.dao<AccessToken>().create(AccessToken().invoke(account).apply { update(tokenData) })
        // The query is by the account's column, and single() also fails if the account ended up
        // with more than one token.
        val token = db.dao<AccessToken>().queryForEq(AccessToken.COLUMN_INT_ACCOUNT_INFO, account.id).single()
        assertSameValues(AccessTokenData::class.java, tokenData, token)

        val sim = fake(SimInfo::class.java, "getCreationDate" to date)
        assertSameValues(SimInfo::class.java, sim, db.roundTrip(SdkSim().invoke(sim)))

        val values = fake(UserInfoValues::class.java)
        // The entity is marked synced before it is stored, so the read after the update shows that
        // the flag went back to false.
        val userInfo = UserInfoEntity().invoke(values).apply { setSynced(true) }
        assertSameValues(UserInfoValues::class.java, values, db.roundTrip(userInfo))
        // A change clears the sync flag, also in the stored row.
        userInfo.update(Gender.UNKNOWN, AgeRange.UNKNOWN, 19900101)
        // Without this update call the change would exist only in memory, and the query below
        // would return the old row.
        db.dao<UserInfoEntity>().update(userInfo)
        val updated = db.dao<UserInfoEntity>().queryForSameId(userInfo)
        assertEquals(listOf(false, Gender.UNKNOWN, AgeRange.UNKNOWN, 19900101),
            listOf(updated.isSynced(), updated.getGender(), updated.getAgeRange(), updated.getBirthday()))
    }
}
