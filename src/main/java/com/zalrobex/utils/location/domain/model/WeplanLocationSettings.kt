/*
 * Holds the parameters of a location request, with times in milliseconds, and writes itself as
 * JSON through SerializerFactory.
 */
package com.zalrobex.utils.location.domain.model

import com.zalrobex.weplansdk.SerializerFactory

/**
 * How location updates are requested: priority, intervals and the limits after which they stop.
 */
class WeplanLocationSettings(
        val priority: LocationPriority,
        val intervalInMillis: Long,
        val minIntervalInMillis: Long,
        val maxWaitTime: Long,
        val maxEvents: Int,
        val expirationDurationInMillis: Long) {

    /**
     * Ordered from no power use up to highest accuracy.
     */
    enum class LocationPriority {
        NoPower,
        LowPower,
        BalancedPowerAccuracy,
        HighAccuracy
    }

    fun toJsonString(): String = SerializerFactory.get().toJson(this, WeplanLocationSettings::class.java)
}
