/*
 * Removes the SDK's foreground notification on a broadcast when ContextProvider allows it. It also
 * builds the intent whose package-scoped action targets this receiver.
 */
package com.zalrobex.weplansdk.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.ContextProvider
import com.zalrobex.weplansdk.view.notification.ForegroundNotification

class NotificationRemoveReceiver: BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        ctx?.let { c ->
            if (ContextProvider.canRemoveNotification(c)) {
                ForegroundNotification.remove(c)
                Log.info("Removing notification!!!!!!!")
            }
        }
    }

    companion object {
        fun getRemoveAction(ctx: Context): String {
            // For package com.example.app this gives
            // com.example.app.com.zalrobex.sdk.notification.remove.
            return "${ctx.packageName}.com.zalrobex.sdk.notification.remove"
        }

        fun createRemoveIntent(ctx: Context): Intent {
            return Intent("com.zalrobex.sdk.notification.remove").apply {
                // Replaces the action given to the constructor, so the package-scoped value is the
                // one sent.
                action = getRemoveAction(ctx)
            }
        }
    }
}
