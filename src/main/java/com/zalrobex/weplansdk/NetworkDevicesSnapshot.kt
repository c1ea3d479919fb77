/*
 * Adds the storage fields, the line plan id and the SDK version, to a device capture.
 */
package com.zalrobex.weplansdk

/**
 * A stored network devices capture.
 */
interface NetworkDevicesSnapshot : NetworkDevices {
    val idRelationLinePlan: Int
    val sdkVersion: Int
    val sdkVersionName: String
}
