/*
 * Gson type token for WifiScanItem arrays, used when LocationGroupEntity writes scan lists.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.WifiScanItem
import com.google.gson.reflect.TypeToken

internal class LocationWifiScanListWriteTypeToken : TypeToken<Array<WifiScanItem>>()
