/*
 * Carries no fields, and equals and hashCode both depend on the type alone, so hash collections
 * treat all instances as one key.
 */
package com.zalrobex.weplansdk

/**
 * The result of one ping, stored as a JSON column. No code here reads any detail from it, so it
 * carries none and every instance equals every other, also after a JSON round trip.
 */
class PingInfoData {

    override fun equals(other: Any?): Boolean = other is PingInfoData

    override fun hashCode(): Int = PingInfoData::class.java.name.hashCode()
}
