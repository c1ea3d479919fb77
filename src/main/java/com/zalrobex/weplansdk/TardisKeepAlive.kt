/*
 * Holds the action string that SdkScheduler puts on its alarm intent to TardisService.
 */
package com.zalrobex.weplansdk

/**
 * The intent action TardisService answers with a keep-alive log instead of starting Tardis.
 */
internal object TardisKeepAlive {

    private const val ACTION = "com.zalrobex.weplansdk.TardisKeepAlive"

    fun getAction(): String = ACTION
}
