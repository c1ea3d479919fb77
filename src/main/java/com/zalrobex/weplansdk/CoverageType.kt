/*
 * Maps stored values to coverage generations, with each value equal to its generation number:
 * parse(3) gives COVERAGE_3G, and parse(5) or parse(1) gives COVERAGE_UNKNOWN.
 */
package com.zalrobex.weplansdk

/**
 * The generation of mobile coverage, stored by its value.
 */
enum class CoverageType(val value: Int) {
    COVERAGE_UNKNOWN(0),
    COVERAGE_2G(2),
    COVERAGE_3G(3),
    COVERAGE_4G(4);

    companion object {
        /**
         * Any value no coverage has gives COVERAGE_UNKNOWN.
         */
        fun parse(value: Int): CoverageType = values().firstOrNull { it.value == value } ?: COVERAGE_UNKNOWN
    }
}
