/*
 * Maps stored int values to age ranges and back.
 */
package com.zalrobex.weplansdk

/**
 * Stored by its int value. UNKNOWN answers any value that no range has.
 */
enum class AgeRange(private val value: Int) {
    UNKNOWN(-1),
    MENOR_ADO(0);

    fun getValue(): Int = value

    companion object {
        /**
         * A linear search over the constants that never throws; for example, 0 gives MENOR_ADO and
         * 7 gives UNKNOWN.
         */
        fun fromValue(value: Int): AgeRange = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
