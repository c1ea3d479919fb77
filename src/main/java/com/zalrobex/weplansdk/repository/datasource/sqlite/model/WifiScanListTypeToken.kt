/*
 * Gson type token for WifiScanItem arrays, used when IndoorEntity reads scans.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.WifiScanItem
import com.google.gson.reflect.TypeToken

internal class WifiScanListTypeToken : TypeToken<Array<WifiScanItem>>()
