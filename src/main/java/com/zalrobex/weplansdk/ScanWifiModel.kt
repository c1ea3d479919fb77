/*
 * Adds the row id, the line plan relation and the SDK version stamps to a scan.
 */
package com.zalrobex.weplansdk

/**
 * A stored Wi-Fi scan.
 */
interface ScanWifiModel : ScanWifiInfo {
    fun getId(): Int
    fun getIdRelationLinePlan(): Int
    fun getSdkVersion(): Int
    fun getSdkVersionName(): String
}
