/*
 * Maps TelephonyManager network type codes to an enum that also places each type in a coverage
 * generation. GPRS, EDGE, CDMA, 1xRTT, iDEN and GSM count as 2G. The UMTS, EVDO, HSPA, eHRPD and
 * TD-SCDMA family counts as 3G, and LTE counts as 4G.
 */
package com.zalrobex.weplansdk

import android.telephony.TelephonyManager

/**
 * The mobile network type, stored by its value (the TelephonyManager code), with the coverage it
 * gives.
 */
enum class NetworkType(val value: Int, val coverage: CoverageType) {
    /**
     * The fallback entry, with COVERAGE_UNKNOWN, that fromValue returns for any unlisted code.
     */
    NETWORK_TYPE_UNKNOWN(TelephonyManager.NETWORK_TYPE_UNKNOWN, CoverageType.COVERAGE_UNKNOWN),
    NETWORK_TYPE_GPRS(TelephonyManager.NETWORK_TYPE_GPRS, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_EDGE(TelephonyManager.NETWORK_TYPE_EDGE, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_CDMA(TelephonyManager.NETWORK_TYPE_CDMA, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_1xRTT(TelephonyManager.NETWORK_TYPE_1xRTT, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_IDEN(TelephonyManager.NETWORK_TYPE_IDEN, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_GSM(TelephonyManager.NETWORK_TYPE_GSM, CoverageType.COVERAGE_2G),
    NETWORK_TYPE_UMTS(TelephonyManager.NETWORK_TYPE_UMTS, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_EVDO_0(TelephonyManager.NETWORK_TYPE_EVDO_0, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_EVDO_A(TelephonyManager.NETWORK_TYPE_EVDO_A, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_HSDPA(TelephonyManager.NETWORK_TYPE_HSDPA, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_HSUPA(TelephonyManager.NETWORK_TYPE_HSUPA, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_HSPA(TelephonyManager.NETWORK_TYPE_HSPA, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_EVDO_B(TelephonyManager.NETWORK_TYPE_EVDO_B, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_EHRPD(TelephonyManager.NETWORK_TYPE_EHRPD, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_HSPAP(TelephonyManager.NETWORK_TYPE_HSPAP, CoverageType.COVERAGE_3G),
    NETWORK_TYPE_TD_SCDMA(TelephonyManager.NETWORK_TYPE_TD_SCDMA, CoverageType.COVERAGE_3G),
    /**
     * Adding a network type takes one entry here with its TelephonyManager code and coverage;
     * fromValue then finds it with no other change.
     */
    NETWORK_TYPE_LTE(TelephonyManager.NETWORK_TYPE_LTE, CoverageType.COVERAGE_4G);

    /**
     * fromValue scans the entries in order. TelephonyManager.NETWORK_TYPE_LTE gives
     * NETWORK_TYPE_LTE and so COVERAGE_4G, while an unlisted value such as 99 gives
     * NETWORK_TYPE_UNKNOWN.
     */
    companion object {
        /**
         * Any value no type has gives NETWORK_TYPE_UNKNOWN.
         */
        fun fromValue(value: Int): NetworkType = values().firstOrNull { it.value == value } ?: NETWORK_TYPE_UNKNOWN
    }
}
