/*
 * JSON column type for device settings. Unknown is the value to store when nothing is known.
 * Because all instances are equal, Unknown equals anything fromJson reads back.
 */
package com.zalrobex.weplansdk

/**
 * The device settings of a record, stored as a JSON column. No code here reads any detail from it,
 * so it carries none and every instance equals every other, also after a JSON round trip.
 */
class SettingsInfo {

    fun toJsonString(): String = SerializerFactory.get().toJson(this, SettingsInfo::class.java)

    override fun equals(other: Any?): Boolean = other is SettingsInfo

    /**
     * Every instance gets the same hash, matching equals.
     */
    override fun hashCode(): Int = SettingsInfo::class.java.name.hashCode()

    companion object {
        val Unknown = SettingsInfo()

        /**
         * A null or unreadable value gives null.
         */
        fun fromJson(json: String?): SettingsInfo? = SerializerFactory.get().fromJson(json, SettingsInfo::class.java)
    }
}
