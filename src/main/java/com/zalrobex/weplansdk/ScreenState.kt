/*
 * Stored screen state codes. For example, parse(2) gives INACTIVE and parse(5) gives UNKNOWN.
 */
package com.zalrobex.weplansdk

enum class ScreenState(private val value: Int) {
    UNKNOWN(0),
    ACTIVE(1),
    INACTIVE(2);

    companion object {
        /**
         * Any stored value without an entry gives UNKNOWN.
         */
        fun parse(value: Int): ScreenState = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
