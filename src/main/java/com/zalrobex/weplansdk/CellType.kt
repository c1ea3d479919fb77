/*
 * Maps stored codes to call record types; fromCode never throws, so 0 and 3 both give Unknown.
 */
package com.zalrobex.weplansdk

/**
 * The type of a call record, stored by its code.
 */
enum class CellType(val code: Int) {
    Unknown(0);

    companion object {
        /**
         * Any code no type has gives Unknown.
         */
        fun fromCode(code: Int): CellType = values().firstOrNull { it.code == code } ?: Unknown
    }
}
