/*
 * Sends mobility events to TardisService over a Messenger, binding the service on the first event.
 * Events queue in pending until onServiceConnected, which sends them under the lock, so a newer
 * event cannot overtake them. After a disconnect, new events queue again until the service
 * reconnects.
 */
package com.zalrobex.weplansdk.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.zalrobex.weplansdk.MobilityEventType
import com.zalrobex.weplansdk.sendMessageSafely

/**
 * Binds TardisService and sends it events as messages (what = event code, arg1 = value). Events
 * sent before the service is connected wait and go out in order once it is.
 */
class DataServiceManager(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    /**
     * Guards service, pending and bound, which both the binding callbacks and callers on other
     * threads touch.
     */
    private val lock = Any()
    private val pending = mutableListOf<Message>()
    private var service: Messenger? = null
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A null binder leaves service unset, so events keep queueing.
            val messenger = Messenger(binder ?: return)
            synchronized(lock) {
                service = messenger
                pending.forEach { messenger.sendMessageSafely(it) }
                pending.clear()
            }
        }

        /**
         * The binding stays; onServiceConnected comes again when the service is recreated.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(lock) {
                service = null
            }
        }
    }

    fun notifyEvent(type: MobilityEventType, value: Int) {
        // what is the event code, arg1 is the value, and arg2 is always 0.
        val msg = Message.obtain(null, type.code, value, 0)
        synchronized(lock) {
            val messenger = service
            if (messenger != null) {
                messenger.sendMessageSafely(msg)
            } else {
                pending.add(msg)
                // When bindService returns false, bound stays false, so the next queued event
                // tries to bind again.
                if (!bound) {
                    bound = appContext.bindService(Intent(appContext, TardisService::class.java), connection, Context.BIND_AUTO_CREATE)
                }
            }
        }
    }
}
