/*
 * Builds the ongoing notification that is shown while the service runs in the foreground, and the
 * low-importance channel it is posted on from Android O. Call ensureChannelCreated before posting
 * a builder from buildNotification, because on O and later that builder names CHANNEL_ID and the
 * channel must already exist. The notification's Remove action broadcasts to
 * NotificationRemoveReceiver within this package. remove only notifies the event registry and does
 * not touch any notification.
 */
package com.zalrobex.weplansdk.view.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.zalrobex.weplansdk.MobilityEventType
import com.zalrobex.weplansdk.broadcast_receivers.NotificationRemoveReceiver
import com.zalrobex.weplansdk.getEventRegistry

/**
 * The notification TardisService shows while it runs in the foreground.
 */
internal object ForegroundNotification {

    /**
     * The channel and the O-and-later builder share this id, so changing it makes
     * ensureChannelCreated create a new channel.
     */
    private const val CHANNEL_ID = "sdk_service"

    val helper: Helper = Helper()

    /**
     * Asks TardisService to leave the foreground, which removes its notification.
     */
    fun remove(ctx: Context) {
        // Sends ReattachNotification with argument 0 through the event registry. No notification
        // is cancelled here.
        ctx.getEventRegistry().notifyEvent(MobilityEventType.ReattachNotification, 0)
    }

    class Helper {

        /**
         * Channels exist from Android O; before it this does nothing.
         */
        fun createNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val channel = NotificationChannel(CHANNEL_ID, appLabel(context), NotificationManager.IMPORTANCE_LOW)
            notificationManager(context).createNotificationChannel(channel)
        }

        fun ensureChannelCreated(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            // Creates the channel only when the manager has none with this id, so a repeated call
            // costs one lookup.
            if (notificationManager(context).getNotificationChannel(CHANNEL_ID) == null) {
                createNotificationChannel(context)
            }
        }

        /**
         * An ongoing notification titled with the app's label, with a remove action that
         * broadcasts NotificationRemoveReceiver's remove intent.
         */
        fun buildNotification(ctx: Context): Notification.Builder {
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(ctx, CHANNEL_ID)
            } else {
                Notification.Builder(ctx)
            }
            // FLAG_IMMUTABLE exists from Android M, and Android 12 and later reject a
            // PendingIntent that has no mutability flag.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // setPackage limits the broadcast to receivers in this app's own package.
            val removeIntent = NotificationRemoveReceiver.createRemoveIntent(ctx).setPackage(ctx.packageName)
            // Request code 0 with FLAG_UPDATE_CURRENT means every build reuses the same
            // PendingIntent and updates it with the newest intent extras.
            val removePendingIntent = PendingIntent.getBroadcast(ctx, 0, removeIntent, flags)
            return builder
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(appLabel(ctx))
                .setOngoing(true)
                .addAction(
                    Notification.Action.Builder(
                        android.R.drawable.ic_menu_close_clear_cancel,
                        "Remove",
                        removePendingIntent
                    ).build()
                )
        }

        private fun appLabel(context: Context): CharSequence =
            context.applicationInfo.loadLabel(context.packageManager)

        private fun notificationManager(context: Context): NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
}
