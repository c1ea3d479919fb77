/*
 * Receives the answer to a callback request for the last location; the location may be null.
 */
package com.zalrobex.utils.location.domain.model

interface WeplanLocationCallback {
    fun onLatestLocationAvailable(location: WeplanLocation?)
}
