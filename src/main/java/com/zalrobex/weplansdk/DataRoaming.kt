/*
 * Maps stored codes to data roaming states; fromCode never throws, and 0 or any other code gives
 * Unknown.
 */
package com.zalrobex.weplansdk

/**
 * The data roaming state of a sample, stored by its code.
 */
enum class DataRoaming(val code: Int) {
    Unknown(0);

    companion object {
        /**
         * Any code no state has gives Unknown.
         */
        fun fromCode(code: Int): DataRoaming = values().firstOrNull { it.code == code } ?: Unknown
    }
}
