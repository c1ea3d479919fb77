/*
 * Maps Play services activity types and stored strings onto one mobility enum. The stored form is
 * the constant's name, and both lookups fall back to UNKNOWN.
 */
package com.zalrobex.weplansdk

import com.google.android.gms.location.DetectedActivity

/**
 * The device's mobility, one value per Play services activity type that the SDK follows.
 * Records store [value] and read it back with [from].
 */
enum class MobilityStatus(private val activityType: Int) {
    /** No transition has arrived since the manager started. */
    UNINITIALIZED(-1),
    UNKNOWN(DetectedActivity.UNKNOWN),
    IN_VEHICLE(DetectedActivity.IN_VEHICLE),
    ON_BICYCLE(DetectedActivity.ON_BICYCLE),
    WALKING(DetectedActivity.WALKING),
    RUNNING(DetectedActivity.RUNNING),
    STILL(DetectedActivity.STILL);

    /**
     * The stored form is the name, so from is case sensitive: from("WALKING") gives WALKING and
     * from("walking") gives UNKNOWN. Renaming a constant also turns the rows stored under its old
     * name into UNKNOWN.
     */
    val value: String get() = name

    fun getName(): String = name

    fun getActivityType(): Int = activityType

    /**
     * getByActivityType(-1) gives UNINITIALIZED, since that entry holds -1. getAllMainActivities
     * leaves out both UNKNOWN and UNINITIALIZED.
     */
    companion object {
        /**
         * The activities whose transitions are requested from Play services.
         */
        fun getAllMainActivities(): Array<MobilityStatus> = arrayOf(IN_VEHICLE, ON_BICYCLE, WALKING, RUNNING, STILL)

        /**
         * An activity type that no value follows reads as UNKNOWN.
         */
        fun getByActivityType(activityType: Int): MobilityStatus =
            entries.firstOrNull { it.activityType == activityType } ?: UNKNOWN

        /**
         * A stored value that no value has reads as UNKNOWN.
         */
        fun from(value: String): MobilityStatus = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
