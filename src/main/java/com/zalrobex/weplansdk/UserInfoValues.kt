/*
 * The user's read-only gender, age range and birthday.
 */
package com.zalrobex.weplansdk

/**
 * The user's gender, age range and birthday (0 when not set).
 */
interface UserInfoValues {
    fun getGender(): Gender

    fun getAgeRange(): AgeRange

    fun getBirthday(): Int
}
