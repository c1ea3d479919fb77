/*
 * Gson type token for SensorStatus arrays, used when IndoorEntity reads sensor lists.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.SensorStatus
import com.google.gson.reflect.TypeToken

internal class SensorStatusListTypeToken: TypeToken<Array<SensorStatus>>()
