/*
 * Sends a message to another component through its Messenger without letting a vanished receiver
 * throw. Any exception other than RemoteException still reaches the caller.
 */
package com.zalrobex.weplansdk

import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.zalrobex.utils.logger.Logger

/**
 * Sends msg; a receiver that is gone (RemoteException, DeadObjectException) is only logged.
 */
internal fun Messenger.sendMessageSafely(msg: Message) {
    try {
        send(msg)
    } catch (e: RemoteException) {
        Logger.info("Error sending message ${msg.what}: receiver is gone")
    }
}
