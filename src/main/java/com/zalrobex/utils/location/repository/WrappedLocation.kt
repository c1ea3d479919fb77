/*
 * Adapts an Android Location to WeplanLocation by reading its fields on every access rather than
 * copying them.
 */
package com.zalrobex.utils.location.repository

import android.location.Location
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.location.domain.model.WeplanLocation

/**
 * A WeplanLocation read from an Android Location.
 */
class WrappedLocation(private val location: Location) : WeplanLocation {
    override val latitude: Double get() = location.latitude
    override val longitude: Double get() = location.longitude
    override val accuracy: Float get() = location.accuracy
    /**
     * A new WeplanDate on each read, in the local zone current at the moment of reading, not the
     * zone where the fix was taken.
     */
    override val date: WeplanDate get() = WeplanDate(location.time)
}
