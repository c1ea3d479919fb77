/*
 * A device position with its accuracy radius and timestamp, as the location repository delivers
 * it.
 */
package com.zalrobex.utils.location.domain.model

import com.zalrobex.utils.date.WeplanDate

/**
 * A position of the device and when it was taken.
 */
interface WeplanLocation {
    val latitude: Double
    val longitude: Double
    /** Radius in meters; 0 when the provider gives none. */
    val accuracy: Float
    val date: WeplanDate
}
