/*
 * Maps stored int values to call types; from never throws, and both 0 and 9 give Unknown.
 */
package com.zalrobex.weplansdk

/**
 * The kind of a phone call, stored by its int value.
 */
enum class CallType(val value: Int) {
    Unknown(0);

    companion object {
        /**
         * Any value no type has gives Unknown.
         */
        fun from(value: Int): CallType = values().firstOrNull { it.value == value } ?: Unknown
    }
}
