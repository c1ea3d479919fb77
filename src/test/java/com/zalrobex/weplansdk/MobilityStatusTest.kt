/*
 * Checks the MobilityStatus lookups in both directions, by stored value and by Play services
 * activity type. It also checks the fallbacks for unknown input and the order of the main
 * activities.
 */
package com.zalrobex.weplansdk

import com.google.android.gms.location.DetectedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class MobilityStatusTest {

    @Test
    fun everyStatusIsFoundByValueAndActivityTypeAndOthersReadAsUnknown() {
        MobilityStatus.entries.forEach {
            // Every entry must round-trip through both lookups, so no two entries may share a
            // value or an activity type.
            assertSame(it, MobilityStatus.from(it.value))
            assertSame(it, MobilityStatus.getByActivityType(it.getActivityType()))
        }
        // -1 is read as UNINITIALIZED, while TILTING, a type with no entry, is read as UNKNOWN.
        assertSame(MobilityStatus.UNINITIALIZED, MobilityStatus.getByActivityType(-1))
        assertSame(MobilityStatus.UNKNOWN, MobilityStatus.getByActivityType(DetectedActivity.TILTING))
        assertSame(MobilityStatus.UNKNOWN, MobilityStatus.from("TILTING"))
        assertEquals(
            listOf(DetectedActivity.IN_VEHICLE, DetectedActivity.ON_BICYCLE, DetectedActivity.WALKING, DetectedActivity.RUNNING, DetectedActivity.STILL),
            MobilityStatus.getAllMainActivities().map { it.getActivityType() })
    }
}
