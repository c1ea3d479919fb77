/*
 * Checks the three ways the SDK starts its service: creation of WeplanSdkProvider, a run of
 * RestartSdkJobService, and the boot or package-replaced broadcasts. Each start is read from
 * Robolectric's list of started services, which gives each started intent only once, so every
 * assert checks a new start. A stored account is what allows the service to start; without one
 * nothing starts.
 */
package com.zalrobex.weplansdk

import android.app.job.JobScheduler
import android.content.Intent
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.service.TardisService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() {
        DatabaseHelper.getOrCreate(app).close()
    }

    private fun storeAccount(clientId: String) =
        app.getRepositoryInjector().getSdkAccountRepository().saveAccount(object : SdkConfigReadable {
            override fun getClientId() = clientId
            override fun getClientSecret() = "secret"
        })

    private fun assertTardisStarted(clientId: String) {
        // nextStartedService takes the intent off the list, so a later call sees only starts that
        // came after it.
        val intent = shadowOf(app).nextStartedService
        assertEquals(TardisService::class.java.name, intent.component?.className)
        // The client id reaches the service as the tardisClientId extra.
        assertEquals(clientId, intent.getStringExtra("tardisClientId"))
    }

    @Test
    fun providerWithAnEnabledAccountStartsTheServiceAndSchedulesTheRestartJob() {
        storeAccount("client")
        Robolectric.buildContentProvider(WeplanSdkProvider::class.java).create()

        assertTardisStarted("client")
        // The job is looked up by this fixed id, and it must repeat every 15 minutes.
        val job = app.getSystemService(JobScheduler::class.java)!!.getPendingJob(270787)!!
        assertEquals(RestartSdkJobService::class.java.name, job.service.className)
        assertEquals(TimeUnit.MINUTES.toMillis(15), job.intervalMillis)
    }

    @Test
    fun providerWithoutAnAccountStartsNothing() {
        Robolectric.buildContentProvider(WeplanSdkProvider::class.java).create()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun jobServiceBootAndUpgradeInitializeAgain() {
        storeAccount("client")
        // onStartJob is called with null parameters, and that is enough to start the service
        // again.
        Robolectric.buildService(RestartSdkJobService::class.java).create().get().onStartJob(null)
        assertTardisStarted("client")

        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            app.sendBroadcast(Intent(action))
            // Broadcasts are delivered on the main looper, so the looper is idled before the
            // check.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTardisStarted("client")
        }
    }
}
