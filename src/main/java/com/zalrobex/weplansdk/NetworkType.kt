package com.zalrobex.weplansdk

/**
 * The mobile network type, stored by its value, with the coverage it gives.
 */
enum class NetworkType(val value: Int, val coverage: CoverageType) {
    NETWORK_TYPE_UNKNOWN(0, CoverageType.COVERAGE_UNKNOWN);

    companion object {
        /**
         * Any value no type has gives NETWORK_TYPE_UNKNOWN.
         */
        fun fromValue(value: Int): NetworkType = values().firstOrNull { it.value == value } ?: NETWORK_TYPE_UNKNOWN
    }
}
