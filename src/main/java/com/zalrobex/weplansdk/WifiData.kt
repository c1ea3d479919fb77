package com.zalrobex.weplansdk

/**
 * The Wi-Fi connection of a record, stored as a JSON column. No code here reads any detail from it,
 * so it carries none and every instance equals every other, also after a JSON round trip.
 */
class WifiData {

    fun toJsonString(): String = SerializerFactory.get().toJson(this, WifiData::class.java)

    override fun equals(other: Any?): Boolean = other is WifiData

    override fun hashCode(): Int = WifiData::class.java.name.hashCode()

    companion object {
        val Unknown = WifiData()

        /**
         * A null or unreadable value gives null.
         */
        fun fromJson(json: String?): WifiData? = SerializerFactory.get().fromJson(json, WifiData::class.java)
    }
}
