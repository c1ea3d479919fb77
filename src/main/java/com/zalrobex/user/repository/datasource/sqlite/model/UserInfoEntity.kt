/*
 * Maps one row of the user_info table, with gender and age range stored as their integer values, a
 * birthday int and a sync flag. The getters turn the stored ints back into Gender and AgeRange
 * through fromValue. Both update and invoke write new values and clear the sync flag, while
 * setSynced is the only method here that sets it. As a result, any edit marks the row as unsynced
 * until setSynced(true) is called.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.AgeRange
import com.zalrobex.weplansdk.Gender
import com.zalrobex.weplansdk.UserInfoData
import com.zalrobex.weplansdk.UserInfoValues
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "user_info")
internal class UserInfoEntity : UserInfoData, (UserInfoValues) -> UserInfoEntity {

    companion object {
        const val COLUMN_INT_ID = "_id"

        const val COLUMN_GENDER = "gender"
        const val COLUMN_AGE_RANGE = "age_range"
        const val COLUMN_BIRTHDAY = "birthday"
        const val COLUMN_SYNC = "sync"
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = COLUMN_INT_ID)
    private var id: Int = 0

    /**
     * Defaults to Gender.FEMALE's value, and age range to AgeRange.MENOR_ADO's, until update or
     * invoke sets them.
     */
    @DatabaseField(columnName = COLUMN_GENDER)
    private var gender: Int = Gender.FEMALE.getValue()

    @DatabaseField(columnName = COLUMN_AGE_RANGE)
    private var ageRange: Int = AgeRange.MENOR_ADO.getValue()

    @DatabaseField(columnName = COLUMN_BIRTHDAY)
    private var birthday: Int = 0

    /**
     * Starts false, so a new row counts as unsynced.
     */
    @DatabaseField(columnName = COLUMN_SYNC)
    private var sync: Boolean = false

    /**
     * Stores the int, not the enum, so the stored values must stay matched to what
     * AgeRange.fromValue accepts.
     */
    override fun getAgeRange(): AgeRange = AgeRange.fromValue(ageRange)

    override fun getBirthday(): Int = birthday

    override fun getGender(): Gender = Gender.fromValue(gender)

    override fun isSynced(): Boolean = sync

    override fun setSynced(sync: Boolean) {
        this@UserInfoEntity.sync = sync
    }

    /**
     * Resets sync to false even when the new values equal the old ones, so each call makes the row
     * count as unsynced again.
     */
    override fun update(gender: Gender, ageRange: AgeRange, birthday: Int) {
        this.gender = gender.getValue()
        this.ageRange = ageRange.getValue()
        this.birthday = birthday
        this.sync = false
    }

    /**
     * Does the same work as update, but reads the values from a UserInfoValues and returns this
     * object.
     */
    override fun invoke(userInfo: UserInfoValues): UserInfoEntity = apply {
        gender = userInfo.getGender().getValue()
        ageRange = userInfo.getAgeRange().getValue()
        birthday = userInfo.getBirthday()
        sync = false
    }
}
