package com.zalrobex.weplansdk

/**
 * One network of a Wi-Fi scan list, stored inside a JSON array. No code here reads any detail from
 * it, so it carries none and every instance equals every other, also after a JSON round trip.
 */
class WifiScanItem {

    override fun equals(other: Any?): Boolean = other is WifiScanItem

    override fun hashCode(): Int = WifiScanItem::class.java.name.hashCode()
}
