/*
 * Holds a cell's signal strength with no fields, so Gson writes it as an empty JSON object for
 * CellIdentityFactory.
 */
package com.zalrobex.weplansdk

/**
 * The signal strength of a cell, stored as JSON by CellIdentityFactory. No code here reads any
 * detail from it, so it carries none and every instance equals every other, also after a JSON
 * round trip.
 */
class CellSignalStrength {

    override fun equals(other: Any?): Boolean = other is CellSignalStrength

    /**
     * Hashes the class name, consistent with an equals that is true for every pair of instances.
     */
    override fun hashCode(): Int = CellSignalStrength::class.java.name.hashCode()
}
