/*
 * Turns network settings to and from JSON through the SDK's shared Gson instance.
 */
package com.zalrobex.weplansdk

/**
 * The settings of the network a device capture was taken on, stored as a JSON column. No code here
 * reads any detail from it, so it carries none and every instance equals every other, also after a
 * JSON round trip.
 */
class NetworkSettings {

    fun toJsonString(): String = SerializerFactory.get().toJson(this, NetworkSettings::class.java)

    override fun equals(other: Any?): Boolean = other is NetworkSettings

    /**
     * One hash for all instances keeps hashCode consistent with equals, as hash-based collections
     * need.
     */
    override fun hashCode(): Int = NetworkSettings::class.java.name.hashCode()

    companion object {
        /**
         * An unreadable value gives null.
         */
        fun from(json: String): NetworkSettings? = SerializerFactory.get().fromJson(json, NetworkSettings::class.java)
    }
}
