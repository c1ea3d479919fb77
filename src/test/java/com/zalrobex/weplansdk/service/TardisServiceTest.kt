/*
 * Drives TardisService under Robolectric. Each test enables the SDK and creates the service with a
 * client intent, then starts it and sends Messenger messages whose what is a MobilityEventType
 * code. Replies come back to a handler on the main looper, and status changes are collected from
 * the mobility manager's listener. Singleton fields are cleared by reflection before each test,
 * and every service a test creates is destroyed afterwards, so each test begins as a fresh process
 * would.
 */
package com.zalrobex.weplansdk.service

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.google.android.gms.location.DetectedActivity
import com.zalrobex.weplansdk.MobilityEventType
import com.zalrobex.weplansdk.MobilityListener
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.PreferencesManagers
import com.zalrobex.weplansdk.ScreenRepositoryProvider
import com.zalrobex.weplansdk.SdkInitEvent
import com.zalrobex.weplansdk.SdkScheduler
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.broadcast_receivers.NotificationRemoveReceiver
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.endBackgroundWork
import com.zalrobex.weplansdk.getRepositoryInjector
import com.zalrobex.weplansdk.init.WeplanSdkException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TardisServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each entry is [what, arg1, arg2] of a message the service sent back, in arrival order.
     */
    private val replies = mutableListOf<List<Int>>()
    /**
     * The handler runs on the main looper, so replies only appear after that looper is idled.
     */
    private val host = Messenger(Handler(Looper.getMainLooper()) { replies += listOf(it.what, it.arg1, it.arg2); true })
    /**
     * Every status the mobility manager reports to the listener added in newProcess.
     */
    private val statuses = mutableListOf<MobilityStatus>()
    /** The services that a test created and has not destroyed. */
    private val services = mutableListOf<ServiceController<TardisService>>()

    @Before
    fun newProcess() {
        // Robolectric keeps statics from test to test; a new process starts without these singletons.
        listOf(TardisServiceHolder::class.java, ScreenRepositoryProvider::class.java, SdkScheduler::class.java,
            Class.forName("com.zalrobex.weplansdk.EventDetectorProviderKt")).forEach { c ->
            c.declaredFields.first { it.name == "instance" || it.name == "eventDetectorProvider" }
                .apply { isAccessible = true }.set(null, null)
        }
        // The listener is added after the reset, once per test.
        app.getRepositoryInjector().getMobilityManager().addListener(object : MobilityListener {
            override fun onMobilityStatusChanged(mobilityStatus: MobilityStatus) { statuses += mobilityStatus }
        })
    }

    @After
    fun closeDatabase() {
        // Controllers a test already destroyed were removed from services, so they are not
        // destroyed twice here.
        services.forEach { it.destroy() }
        endBackgroundWork()
        DatabaseHelper.getOrCreate(app).close()
    }

    /**
     * Enables the SDK with the same credentials the intent carries, then only creates the service,
     * so each test decides when startCommand runs.
     */
    private fun service(clientId: String = "client"): ServiceController<TardisService> {
        WeplanSdk.enable(app, clientId, "secret")
        return Robolectric.buildService(TardisService::class.java, TardisService.newIntent(app, clientId, "secret")).create().also { services += it }
    }

    /**
     * Binds again on every call and sends what = type code, arg2 = 0, with replyTo set to host.
     */
    private fun ServiceController<TardisService>.send(type: MobilityEventType, arg1: Int = 0) =
        Messenger(get().onBind(Intent())).send(Message.obtain(null, type.code, arg1, 0).apply { replyTo = host })

    /** Idles the main looper until [done], for what the service hands to a background thread. */
    private fun waitFor(done: () -> Boolean) {
        // Polls for up to five seconds, idling the main looper every 10 ms; the final assert fails
        // the test on timeout.
        val until = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    private fun safeMode() =
        PreferencesManagers.getPreferencesManager(app).saveBooleanPreference("sdk_notification_safe_mode", true)

    @Test
    fun initWithReplyToIsAcknowledgedThenOk() {
        // Init sent after start gets two replies, both with what 1: first an acknowledgement with
        // zero args, then one with arg1 set to the Ok code.
        service().startCommand(0, 1).send(MobilityEventType.Init)
        waitFor { replies.size == 2 }
        assertEquals(listOf(listOf(1, 0, 0), listOf(1, SdkInitEvent.Ok.code, 0)), replies)
    }

    @Test
    fun blankAccountSendsInitErrorCodeAndStops() {
        // A blank client id; Init is sent before the service is started.
        val controller = service("")
        controller.send(MobilityEventType.Init)
        shadowOf(Looper.getMainLooper()).idle()
        controller.startCommand(0, 1)

        // arg2 5 is the code that WeplanSdkException.get maps to InvalidApiCredential, and the
        // service has stopped itself.
        assertEquals(listOf(1, SdkInitEvent.Error.code, 5), replies.last())
        assertEquals(WeplanSdkException.InvalidApiCredential, WeplanSdkException.get(replies.last()[2]))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun actionsBeforeStartAreDroppedAndAfterStartChangeTheMobilityStatus() {
        val controller = service()
        // A status change sent before startCommand produces no status at all.
        controller.send(MobilityEventType.NotifyMobilityStatusChange, DetectedActivity.WALKING)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<MobilityStatus>(), statuses)

        controller.startCommand(0, 1).send(MobilityEventType.NotifyMobilityStatusChange, DetectedActivity.WALKING)
        shadowOf(Looper.getMainLooper()).idle()
        // Starting reports UNINITIALIZED first; only then does the WALKING action change the
        // status.
        assertEquals(listOf(MobilityStatus.UNINITIALIZED, MobilityStatus.WALKING), statuses)
    }

    @Test
    fun reattachNotificationAttachesOnOneAndDetachesOnZero() {
        val controller = service().startCommand(0, 1)
        val shadow = shadowOf(controller.get())
        // A started service is in the foreground with a notification.
        assertTrue(shadow.lastForegroundNotification != null && !shadow.isForegroundStopped)

        // arg1 0 leaves the foreground and 1 returns to it; waitFor is used because the service
        // handles this on a background thread.
        controller.send(MobilityEventType.ReattachNotification, 0)
        waitFor { shadow.isForegroundStopped }
        controller.send(MobilityEventType.ReattachNotification, 1)
        waitFor { !shadow.isForegroundStopped }
    }

    @Test
    fun keepAliveFromTheSchedulerDoesNotStartTardisTwice() {
        val controller = service()
        // Creating the service schedules a repeating alarm every fifteen minutes; the intent it
        // fires is the keep-alive.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.intervalMs)
        val keepAlive = shadowOf(alarm.operation).savedIntent

        // A keep-alive as the first start command reports no status.
        controller.withIntent(keepAlive).startCommand(0, 1)
        assertEquals(emptyList<MobilityStatus>(), statuses)
        controller.withIntent(Intent()).startCommand(0, 2).startCommand(0, 3)
        controller.withIntent(keepAlive).startCommand(0, 4)
        // Only the first plain start reports UNINITIALIZED; later start commands and later
        // keep-alives add nothing.
        assertEquals(listOf(MobilityStatus.UNINITIALIZED), statuses)
    }

    @Test
    fun destroyStopsTardisAndUnregistersTheReceivers() {
        val manifestReceivers = shadowOf(app).registeredReceivers.size
        val controller = service().startCommand(0, 1)
        // Starting registers two receivers beyond the manifest ones and writes one log under the
        // "Tardis" tag.
        assertEquals(manifestReceivers + 2, shadowOf(app).registeredReceivers.size) // remove and screen
        assertEquals(1, ShadowLog.getLogsForTag("Tardis").size)

        // destroy returns the controller, which is removed so closeDatabase does not destroy it
        // again.
        services -= controller.destroy()
        app.getRepositoryInjector().getMobilityManager().setMobilityStatus(MobilityStatus.STILL)
        // After destroy, a status change writes no new Tardis log, and the receiver count is back
        // to the manifest count.
        assertEquals(1, ShadowLog.getLogsForTag("Tardis").size)
        assertEquals(manifestReceivers, shadowOf(app).registeredReceivers.size)
    }

    @Test
    fun removeActionRemovesTheNotificationOnlyInSafeMode() {
        val controller = service().startCommand(0, 1)
        val shadow = shadowOf(controller.get())
        // Routes bindService for TardisService to this service's binder, so the remove action's
        // binding can be observed.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), controller.get().onBind(Intent()))
        // The notification has exactly one action, and its intent carries the remove action of
        // NotificationRemoveReceiver.
        val remove = shadow.lastForegroundNotification.actions.single().actionIntent
        assertEquals(NotificationRemoveReceiver.getRemoveAction(app), shadowOf(remove).savedIntent.action)

        remove.send()
        shadowOf(Looper.getMainLooper()).idle()
        // Outside safe mode the remove action leaves no bound connection and the service stays in
        // the foreground.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())

        safeMode()
        remove.send()
        // In safe mode the same action takes the service out of the foreground.
        waitFor { shadow.isForegroundStopped }
    }

    @Test
    fun theNotificationFollowsTheScreenOnlyInSafeMode() {
        // Runs normal mode first; the safe-mode preference, once written, also holds in the second
        // pass.
        for (safe in listOf(false, true)) {
            if (safe) safeMode()
            val controller = service().startCommand(0, 1)
            val shadow = shadowOf(controller.get())

            app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
            shadowOf(Looper.getMainLooper()).idle()
            // Screen on takes the service out of the foreground only in safe mode, and screen off
            // brings it back in both modes.
            assertEquals(safe, shadow.isForegroundStopped)
            app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(shadow.isForegroundStopped)
            services -= controller.destroy()
        }
    }
}
