/*
 * Tests ActivityRecognizedService end to end. A Messenger on the main looper stands in for the
 * bound TardisService and records what and arg1 of every message. deliver() starts the
 * IntentService, runs its worker looper, destroys the service and idles the main looper so that
 * forwarded messages arrive. An intent without a transition result changes nothing; with one, the
 * newest transition sets the status, is stored as a preference and is forwarded to the data
 * service.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.zalrobex.weplansdk.MobilityEventType
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.RepositoryInjectors
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.endBackgroundWork
import com.zalrobex.weplansdk.service.TardisService
import com.zalrobex.weplansdk.service.TardisServiceHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ActivityRecognizedServiceTest {

    private val ctx = RuntimeEnvironment.getApplication()
    /** (what, arg1) of each message that reaches the bound data service. */
    private val received = mutableListOf<Pair<Int, Int>>()

    @Before
    fun bindDataService() {
        // The holder keeps its manager for the process; a new one binds in this test's application.
        TardisServiceHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Returning true marks each message handled after it is recorded.
        val messenger = Messenger(Handler(Looper.getMainLooper()) { received += it.what to it.arg1; true })
        // Binding to the TardisService component hands out this messenger's binder, so the
        // service's messages reach the handler above.
        shadowOf(ctx).setComponentNameAndServiceForBindService(ComponentName(ctx, TardisService::class.java), messenger.binder)
    }

    @After
    fun closeDatabase() {
        endBackgroundWork()
        DatabaseHelper.getOrCreate(ctx).close()
    }

    private fun deliver(intent: Intent) {
        val controller = Robolectric.buildService(ActivityRecognizedService::class.java, intent).create().startCommand(0, 1)
        // The IntentService worker thread's name starts with "IntentService[", and idling its
        // looper runs the queued intent before the assertions.
        ShadowLooper.getAllLoopers().filter { it.thread.name.startsWith("IntentService[") }.forEach { shadowOf(it).idle() }
        controller.destroy()
        // The main looper is idled after destroy so that messages posted to the Messenger's
        // handler are delivered.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun enter(activityType: Int, nanos: Long) =
        ActivityTransitionEvent(activityType, ActivityTransition.ACTIVITY_TRANSITION_ENTER, nanos)

    @Test
    fun newestTransitionSetsTheStatusAndIsForwardedAnIntentWithoutResultChangesNothing() {
        val listener = StatusRecorder()
        RepositoryInjectors.get(ctx).getMobilityManager().addListener(listener)

        deliver(Intent(ctx, ActivityRecognizedService::class.java))
        assertEquals(emptyList<MobilityStatus>(), listener.told)
        assertEquals(emptyList<Pair<Int, Int>>(), received)

        val intent = Intent(ctx, ActivityRecognizedService::class.java)
        // WALKING enters at 1 ns and STILL at 2 ns, and only STILL, the later event, is reported.
        val result = ActivityTransitionResult(listOf(enter(DetectedActivity.WALKING, 1L), enter(DetectedActivity.STILL, 2L)))
        // As Play services fills the PendingIntent's intent.
        SafeParcelableSerializer.serializeToIntentExtra(result, intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        deliver(intent)

        assertEquals(listOf(MobilityStatus.STILL), listener.told)
        assertEquals("STILL", storedPreference(ctx, "LatestMobilitySdkStatusName", "STILL"))
        // The forwarded message carries NotifyMobilityStatusChange's code as what and the
        // DetectedActivity constant as arg1.
        assertEquals(listOf(MobilityEventType.NotifyMobilityStatusChange.code to DetectedActivity.STILL), received)
    }
}
