/*
 * Moves the data SIM's connection status to and from a JSON column through SerializerFactory, with
 * Unknown as a shared default. from may give null, so callers choose their own fallback, such as
 * Unknown.
 */
package com.zalrobex.weplansdk

/**
 * The connection status of the SIM that carries data, stored as a JSON column. No code here reads
 * any detail from it, so it carries none and every instance equals every other, also after a JSON
 * round trip.
 */
class DataSimConnectionStatus {

    fun toJsonString(): String = SerializerFactory.get().toJson(this, DataSimConnectionStatus::class.java)

    override fun equals(other: Any?): Boolean = other is DataSimConnectionStatus

    /**
     * Hashes the class name, matching an equals that is true for every pair of instances.
     */
    override fun hashCode(): Int = DataSimConnectionStatus::class.java.name.hashCode()

    companion object {
        // One shared instance; since every instance is equal, a value decoded by from also equals
        // Unknown.
        val Unknown = DataSimConnectionStatus()

        /**
         * A null or unreadable value gives null.
         */
        fun from(json: String?): DataSimConnectionStatus? =
            SerializerFactory.get().fromJson(json, DataSimConnectionStatus::class.java)
    }
}
