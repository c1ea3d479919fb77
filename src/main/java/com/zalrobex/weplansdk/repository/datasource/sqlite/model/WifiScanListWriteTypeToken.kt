/*
 * Gson type token for WifiScanItem arrays, used when IndoorEntity writes scans.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.WifiScanItem
import com.google.gson.reflect.TypeToken

internal class WifiScanListWriteTypeToken : TypeToken<Array<WifiScanItem>>()
