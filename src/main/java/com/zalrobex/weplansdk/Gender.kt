/*
 * Maps a stored int to a gender: fromValue(0) gives FEMALE, while -1 and any other value, such as
 * 1, give UNKNOWN.
 */
package com.zalrobex.weplansdk

/**
 * Stored by its int value. UNKNOWN answers any value that no gender has.
 */
enum class Gender(private val value: Int) {
    UNKNOWN(-1),
    FEMALE(0);

    fun getValue(): Int = value

    companion object {
        fun fromValue(value: Int): Gender = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
