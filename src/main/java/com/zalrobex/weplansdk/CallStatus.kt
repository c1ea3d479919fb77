/*
 * Maps the phone's call state to and from its stored form, which may be an int code or the
 * constant's name.
 */
package com.zalrobex.weplansdk

/**
 * The phone's call state when a sample was taken, stored by its code or by its name.
 */
enum class CallStatus(val code: Int) {
    Unknown(0);

    /**
     * Both lookups scan values() and never throw; parse compares names exactly, so "unknown" in
     * lower case also falls back to Unknown.
     */
    companion object {
        /**
         * Any code no status has gives Unknown.
         */
        fun fromCode(code: Int): CallStatus = values().firstOrNull { it.code == code } ?: Unknown

        /**
         * Reads a status stored by name; any other text gives Unknown.
         */
        fun parse(name: String): CallStatus = values().firstOrNull { it.name == name } ?: Unknown
    }
}
