package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The internet provider seen behind a Wi-Fi network: its ssid and bssid, the provider's name and the
 * IP range it was matched by, valid until the expiration date.
 */
interface WifiProviderInfo {
    fun getWifiSsid(): String?
    fun getWifiBssid(): String
    fun getIspName(): String?
    fun getIdIpRange(): Int
    fun getExpirationDate(): WeplanDate
    fun getRangeStart(): String
    fun getRangeEnd(): String
}
