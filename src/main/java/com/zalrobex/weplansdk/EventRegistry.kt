package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.service.DataServiceManager
import com.zalrobex.weplansdk.service.TardisServiceHolder

/**
 * The process's connection to TardisService, for sending it events.
 */
internal fun Context.getEventRegistry(): DataServiceManager = TardisServiceHolder.getOrCreate(this)
