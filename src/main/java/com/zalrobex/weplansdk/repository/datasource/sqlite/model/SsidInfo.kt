/*
 * Caches the provider lookup for one Wi-Fi network in the "ssid_info" table: SSID, BSSID, ISP
 * name, IP range id and bounds, and an expiry. Two invoke overloads fill the same fields, one from
 * another WifiProviderInfo and one from raw values with the expiry already in millis; both return
 * this. The expiry is kept only as millis and rebuilt with WeplanDate(millis), so no timezone is
 * stored.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.WifiProviderInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ssid_info")
class SsidInfo : WifiProviderInfo, (WifiProviderInfo) -> SsidInfo, (String, String, String, Int, Long, String, String) -> SsidInfo {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "wifi_ssid")
    private var dbWifiSsid: String? = null

    /**
     * Non-null with an empty-string default, unlike the SSID and ISP name, which can be null.
     */
    @DatabaseField(columnName = "wifi_bssid")
    private var dbWifiBssid: String = ""

    @DatabaseField(columnName = "isp_name")
    private var dbIspName: String? = null

    @DatabaseField(columnName = "id_ip_range")
    private var dbIdIpRange: Int = 0

    @DatabaseField(columnName = "expires_at")
    private var expiresAt: Long = 0L

    @DatabaseField(columnName = "range_start")
    private var dbRangeStart: String = ""

    @DatabaseField(columnName = "range_end")
    private var dbRangeEnd: String = ""

    override fun invoke(wifiProviderInfo: WifiProviderInfo): SsidInfo {
        dbWifiSsid = wifiProviderInfo.getWifiSsid()
        dbWifiBssid = wifiProviderInfo.getWifiBssid()
        dbIspName = wifiProviderInfo.getIspName()
        dbIdIpRange = wifiProviderInfo.getIdIpRange()
        // Only the millis of the expiration date are kept; any timezone it carried is dropped.
        expiresAt = wifiProviderInfo.getExpirationDate().millis
        dbRangeStart = wifiProviderInfo.getRangeStart()
        dbRangeEnd = wifiProviderInfo.getRangeEnd()

        return this
    }

    /**
     * Here the SSID and ISP name must be non-null, although their columns and getters allow null.
     */
    override fun invoke(ssid: String,
                        bssid: String,
                        ispName: String,
                        idIpRange: Int,
                        expiresAt: Long,
                        rangeStart: String,
                        rangeEnd: String): SsidInfo {
        dbWifiSsid = ssid
        dbWifiBssid = bssid
        dbIspName = ispName
        dbIdIpRange = idIpRange
        this.expiresAt = expiresAt
        dbRangeStart = rangeStart
        dbRangeEnd = rangeEnd

        return this
    }

    override fun getWifiSsid(): String? = dbWifiSsid
    override fun getWifiBssid(): String = dbWifiBssid
    override fun getIspName(): String? = dbIspName
    override fun getIdIpRange(): Int = dbIdIpRange
    override fun getExpirationDate(): WeplanDate = WeplanDate(expiresAt)
    override fun getRangeStart(): String = dbRangeStart
    override fun getRangeEnd(): String = dbRangeEnd

}
