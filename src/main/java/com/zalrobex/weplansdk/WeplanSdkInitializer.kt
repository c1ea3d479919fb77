/*
 * Starts TardisService with the stored credentials when the SDK is enabled, as a foreground
 * service where the platform requires it.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.service.TardisService

internal object WeplanSdkInitializer {

    /**
     * Keeps the application context and, when the SDK is enabled, starts TardisService with the
     * stored credentials. A null context does nothing.
     */
    fun initialize(context: Context?) {
        val ctx = context ?: return
        // Runs before the enabled check, so the context is kept even when the SDK is off.
        ContextProvider.init(ctx)
        if (!WeplanSdk.isEnabled(ctx)) return

        // The ?: return only matters if the row disappears between the isEnabled read and this
        // one.
        val account = ctx.getRepositoryInjector().getSdkAccountRepository().getAccount() ?: return
        val intent = TardisService.newIntent(ctx, account.getClientId(), account.getClientSecret())
        try {
            if (ctx.isForegroundServiceRequired()) {
                // A service started this way must call startForeground within a few seconds of
                // starting.
                ctx.startForegroundService(intent)
            } else {
                ctx.startService(intent)
            }
        } catch (e: Exception) {
            StatsController.logError("Error starting ${TardisService::class.java.simpleName}", e)
        }
    }
}
