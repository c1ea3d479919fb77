/*
 * Receives availability changes and each delivery of location updates from the repository.
 */
package com.zalrobex.utils.location.domain.model

interface WeplanLocationResultListener {
    fun onLocationAvailabilityChange(available: Boolean)

    fun onLocationResult(result: WeplanLocationResultReadable)
}
