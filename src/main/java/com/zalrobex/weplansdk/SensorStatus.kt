/*
 * Element type of a JSON array. All instances are equal, and each hashes to the hash of the class
 * name, which keeps hashCode consistent with equals.
 */
package com.zalrobex.weplansdk

/**
 * The status of one device sensor, stored inside a JSON array. No code here reads any detail from
 * it, so it carries none and every instance equals every other, also after a JSON round trip.
 */
class SensorStatus {

    override fun equals(other: Any?): Boolean = other is SensorStatus

    override fun hashCode(): Int = SensorStatus::class.java.name.hashCode()
}
