/*
 * Holds the coordinates the user had on a cell and moves them to and from JSON through
 * SerializerFactory. isValid uses closed ranges, so 40.4, -3.7 and 90, 180 pass, while 0, 0 and
 * 91, 0 fail. As a data class, two locations are equal when both coordinates are equal.
 */
package com.zalrobex.weplansdk

/**
 * Where the user was while on a cell. Stored as JSON in the form LocationTypeAdapter writes.
 */
data class CellUserLocation(val latitude: Double, val longitude: Double) {

    /**
     * True for coordinates within range, except 0,0, which a missing fix leaves.
     */
    fun isValid(): Boolean =
        latitude in -90.0..90.0 && longitude in -180.0..180.0 && !(latitude == 0.0 && longitude == 0.0)

    fun toJsonString(): String = SerializerFactory.get().toJson(this, CellUserLocation::class.java)

    companion object {
        /**
         * A null or unreadable value gives null.
         */
        fun fromJson(json: String?): CellUserLocation? = SerializerFactory.get().fromJson(json, CellUserLocation::class.java)
    }
}
