/*
 * Walks through the start of the SDK as a host app would, printing each step. The system creates
 * WeplanSdkProvider, the host enables the SDK, and the system starts and binds the service the SDK
 * asked for. The host then talks to that service through a Messenger. Replies arrive on a
 * Messenger bound to the main looper, so the test keeps idling that looper until the init result
 * arrives or time runs out. It asserts nothing and stops early when no service was started.
 */
package com.zalrobex.weplansdk

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.google.android.gms.location.DetectedActivity
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.service.TardisService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): Robolectric plays the host app and the system, the SDK does the rest.
 * Run with `mvn -B test -Dtest=SdkStartExample [-DclientId=... -DclientSecret=...]`.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStartExample {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("system: creating ${WeplanSdkProvider::class.java.simpleName}")
        Robolectric.buildContentProvider(WeplanSdkProvider::class.java).create()

        // System properties, when set, replace the example credentials.
        val clientId = System.getProperty("clientId", "example-client")
        val clientSecret = System.getProperty("clientSecret", "example-secret")
        WeplanSdk.enable(app, clientId, clientSecret)
        println("host: WeplanSdk.enable(clientId = \"$clientId\"), enabled: ${WeplanSdk.isEnabled(app)}")

        val intent = shadowOf(app).nextStartedService
        // nextStartedService is null when enable asked for no service, and then there is nothing
        // to bind.
        if (intent == null) return println("system: the SDK asked to start no service")
        println("system: creating and starting ${intent.component?.shortClassName}, then binding it")
        // create, then startCommand with flags 0 and start id 1, as the system does before
        // binding.
        val service = Robolectric.buildService(TardisService::class.java, intent).create().startCommand(0, 1).get()
        val sdk = Messenger(service.onBind(intent))

        var initResult = false
        val replies = Messenger(Handler(Looper.getMainLooper()) { msg ->
            initResult = initResult || msg.arg1 != 0
            println("host: reply what=${msg.what} arg1=${msg.arg1} arg2=${msg.arg2}: ${decode(msg)}")
            true
        })
        println("host: sending Init with a reply messenger")
        sdk.send(Message.obtain(null, MobilityEventType.Init.code).apply { replyTo = replies })
        println("host: sending NotifyMobilityStatusChange (WALKING)")
        // The activity type is carried in arg1, and arg2 is 0.
        sdk.send(Message.obtain(null, MobilityEventType.NotifyMobilityStatusChange.code, DetectedActivity.WALKING, 0).apply { replyTo = replies })

        // Init/Ok comes after a check on a background thread: idle the main looper until it is in.
        val until = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5000 ms, because the init reply is posted only after the
        // background check.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!initResult && System.currentTimeMillis() < until)
        // One more pass delivers any replies posted after the loop's last idle.
        shadowOf(Looper.getMainLooper()).idle()
        println("done: init result ${if (initResult) "received" else "not received"}")
    }

    private fun decode(msg: Message): String = when {
        // arg1 equal to 0 marks an acknowledgement, and what then holds the code of the event
        // being acknowledged.
        msg.arg1 == 0 -> "ack of ${MobilityEventType.fromCode(msg.what)}"
        else -> {
            // Otherwise arg1 is the SdkInitEvent code and what is the ServiceMessageType code; for
            // Error, arg2 carries the code of the WeplanSdkException.
            val event = SdkInitEvent.entries.firstOrNull { it.code == msg.arg1 }
            val type = ServiceMessageType.entries.firstOrNull { it.code == msg.what }
            "$type/$event" + if (event == SdkInitEvent.Error) " ${WeplanSdkException.get(msg.arg2)::class.simpleName}" else ""
        }
    }
}
