/*
 * Gives the literal text used wherever a string value is unknown.
 */
package com.zalrobex.weplansdk

/**
 * Placeholders for values that are not known.
 */
object UnknownValue {
    fun unknownString(): String = "Unknown"
}
