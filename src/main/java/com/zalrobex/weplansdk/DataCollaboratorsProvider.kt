/*
 * Bundles the client id and init listener given to Tardis with a way to reach the process's
 * mobility manager through the context's repository injector.
 */
package com.zalrobex.weplansdk

import android.content.Context

/**
 * What Tardis works with: the client id it was started with, the listener for the init result and
 * the process's mobility manager.
 */
internal class DataCollaboratorsProvider(
    private val context: Context,
    val clientId: String,
    val callback: SdkInitListener
) {
    /**
     * Asks the injector on every call instead of keeping the result.
     */
    fun getMobilityManager(): MobilityManager = context.getRepositoryInjector().getMobilityManager()
}
