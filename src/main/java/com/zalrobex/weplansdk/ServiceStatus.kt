/*
 * Phone service state, with Unknown as its only value.
 */
package com.zalrobex.weplansdk

/**
 * The state of the phone service.
 */
enum class ServiceStatus {
    Unknown
}
