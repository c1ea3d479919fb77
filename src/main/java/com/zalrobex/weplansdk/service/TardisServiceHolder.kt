/*
 * Lazily creates one shared DataServiceManager and returns that same instance on every later call.
 */
package com.zalrobex.weplansdk.service

import android.content.Context

object TardisServiceHolder {

    private var instance: DataServiceManager? = null

    fun getOrCreate(context: Context): DataServiceManager {
        if(instance == null) {
            instance = DataServiceManager(context)
        }
        return instance!!
    }
}
