/*
 * Gson type token for SensorStatus arrays, used when IndoorEntity writes sensor lists.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.SensorStatus
import com.google.gson.reflect.TypeToken

internal class SensorStatusListWriteTypeToken : TypeToken<Array<SensorStatus>>()
