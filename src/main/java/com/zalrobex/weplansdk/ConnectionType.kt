/*
 * Maps stored int values to connection types: 1 gives WIFI, while 0 and any other value give
 * UNKNOWN.
 */
package com.zalrobex.weplansdk

/**
 * How the device is connected, stored by its value.
 */
enum class ConnectionType(val value: Int) {
    UNKNOWN(0),
    WIFI(1);

    companion object {
        /**
         * Any value no type has gives UNKNOWN.
         */
        fun fromValue(value: Int): ConnectionType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
