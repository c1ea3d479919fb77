/*
 * Adds the storage fields, the line plan id and the SDK version, to a device state snapshot.
 */
package com.zalrobex.weplansdk

/**
 * A stored device state snapshot.
 */
interface IndoorRecord : IndoorData {
    fun idRelationLinePlan(): Int
    fun sdkVersion(): Int
    fun sdkVersionName(): String
}
