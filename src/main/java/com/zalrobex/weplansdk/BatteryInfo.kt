/*
 * Moves a battery state to and from JSON through SerializerFactory, with Unknown as a shared
 * default instance.
 */
package com.zalrobex.weplansdk

/**
 * The battery state of a record, stored as a JSON column. No code here reads any detail from it,
 * so it carries none and every instance equals every other, also after a JSON round trip.
 */
class BatteryInfo {

    fun toJsonString(): String = SerializerFactory.get().toJson(this, BatteryInfo::class.java)

    override fun equals(other: Any?): Boolean = other is BatteryInfo

    /**
     * Hashes the class name, so all instances, which are all equal, share one hash as equals
     * requires.
     */
    override fun hashCode(): Int = BatteryInfo::class.java.name.hashCode()

    companion object {
        // One shared instance; since every instance is equal, it also equals any value decoded by
        // fromJson.
        val Unknown = BatteryInfo()

        /**
         * A null or unreadable value gives null.
         */
        fun fromJson(json: String?): BatteryInfo? = SerializerFactory.get().fromJson(json, BatteryInfo::class.java)
    }
}
