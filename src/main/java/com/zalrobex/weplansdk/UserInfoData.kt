/*
 * Mutable user info. update replaces gender, age range and birthday together, and the synced flag
 * is read and set separately.
 */
package com.zalrobex.weplansdk

/**
 * Stored user info that can be changed and that remembers whether it has been synced.
 */
interface UserInfoData : UserInfoValues {
    fun isSynced(): Boolean

    fun setSynced(sync: Boolean)

    fun update(gender: Gender, ageRange: AgeRange, birthday: Int)
}
