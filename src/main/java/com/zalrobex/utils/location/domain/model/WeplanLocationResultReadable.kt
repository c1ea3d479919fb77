/*
 * Lets a listener read one delivery's last location, the full list of its locations and the
 * request settings behind it.
 */
package com.zalrobex.utils.location.domain.model

/**
 * One delivery of location updates and the settings it was made with.
 */
interface WeplanLocationResultReadable {
    fun getLastLocation(): WeplanLocation

    fun getLocationList(): List<WeplanLocation>

    fun getSettings(): WeplanLocationSettings
}
