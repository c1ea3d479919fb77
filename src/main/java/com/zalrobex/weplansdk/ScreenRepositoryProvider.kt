/*
 * Keeps one ScreenRepository per process, so start and stop act on the same receiver. Contexts
 * passed after the first are ignored.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal object ScreenRepositoryProvider {

    private var instance: ScreenRepository? = null

    /**
     * One repository per process, on the application context.
     */
    @Synchronized
    fun get(context: Context): ScreenRepository =
        instance ?: ScreenRepository(context.applicationContext ?: context).also { instance = it }
}
