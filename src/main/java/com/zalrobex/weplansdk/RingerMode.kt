/*
 * Maps stored ringer mode ints to entries. Unknown(-1) is the only entry, so every value, -1 or
 * any other, gives Unknown.
 */
package com.zalrobex.weplansdk

/**
 * The phone's ringer mode, stored by its int value.
 */
enum class RingerMode(val value: Int) {
    Unknown(-1);

    companion object {
        /**
         * Any value no mode has gives Unknown.
         */
        fun fromValue(value: Int): RingerMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}
