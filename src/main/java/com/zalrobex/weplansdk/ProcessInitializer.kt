/*
 * Builds the process-wide repository injector early, so its first later use finds it ready.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal object ProcessInitializer {

    /**
     * Builds the process's repository injector.
     */
    fun init(context: Context) {
        context.getRepositoryInjector()
    }
}
