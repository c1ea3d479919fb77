/*
 * Two-state consent value that the opt-in detector derives from MarketSharePermission and sends
 * when it changes.
 */
package com.zalrobex.weplansdk

/**
 * Whether the user has given the SDK consent to collect app usage data.
 */
internal enum class OptInStatus {
    OptIn,
    OptOut
}
