/*
 * Tests, under Robolectric, how the permission checker reports a permission's state to a listener
 * and how it asks for permissions. The helpers change what the shadow package manager and app-ops
 * service report: they grant runtime permissions, install a usage-access settings screen and set
 * the usage-stats op. outcomes() then runs check() and records which callbacks fired. Each test
 * changes one piece of state at a time and asserts the outcome that follows. ContextProvider is
 * initialised with the test application before each test, and the database the helper opens is
 * closed after it.
 */
package com.zalrobex.weplansdk.domain.permissions.usecase

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import com.zalrobex.weplansdk.ContextProvider
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission.*
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener
import com.zalrobex.weplansdk.init.WeplanSdkException
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeplanPermissionCheckerTest {

    /**
     * pm is the shadow of the application's package manager; every state change below goes through
     * it or through other shadows of the same application.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)

    @Before
    fun start() = ContextProvider.init(app)

    @After
    fun closeDatabase() = DatabaseHelper.getOrCreate(app).close()

    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun grant(vararg permissions: WeplanPermission) {
        // Marks each permission granted by OR-ing REQUESTED_PERMISSION_GRANTED into the flag at
        // the same index as its name in requestedPermissions. The permission must be declared by
        // the test package, or indexOf gives -1 and the array access throws.
        val info = pm.getInternalMutablePackageInfo(app.packageName)
        permissions.forEach {
            val i = info.requestedPermissions!!.indexOf(it.value)
            info.requestedPermissionsFlags!![i] = info.requestedPermissionsFlags!![i] or PackageInfo.REQUESTED_PERMISSION_GRANTED
        }
    }

    /**
     * Makes ACTION_USAGE_ACCESS_SETTINGS resolve to an activity. Before this call, USAGE_STATS
     * reports notOs, as the second test shows.
     */
    private fun usageSettingsInstalled() = pm.addResolveInfoForIntent(
        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Usage" } }
    )

    /**
     * Sets the OPSTR_GET_USAGE_STATS mode for this app's uid and package, which is the state the
     * usage-stats check reads.
     */
    private fun setUsageOp(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.applicationInfo.uid, app.packageName, mode)

    /**
     * Each nextStartedActivity call removes one intent from the shadow's queue, and
     * generateSequence stops at the first null. The list therefore holds every activity started
     * since the last drain, and a second call returns an empty list.
     */
    private fun startedActions(activity: Activity): List<String?> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()

    /** Runs check() and returns the names of the listener methods it called. */
    private fun outcomes(activity: Activity, permission: WeplanPermission): List<String> {
        val calls = mutableListOf<String>()
        // Each lambda appends its own name, so a one-element result proves that exactly one
        // callback fired.
        WeplanPermissionChecker.withActivity(activity).withPermission(permission).withListener(
            onPermissionPreviouslyDenied = { calls += "denied" },
            onPermissionDisabled = { calls += "disabled" },
            onPermissionGranted = { calls += "granted" },
            onPermissionNotOsCompatible = { calls += "notOs" },
            onNeedPermission = { calls += "need" }
        ).check()
        return calls
    }

    @Test
    fun checkReportsRuntimeStateAfterRequestWithCode0() {
        val activity = activity()
        val calls = mutableListOf<WeplanPermission>()
        // Fine location is granted beforehand, and every other callback of the anonymous listener
        // throws, so reaching the assertion proves granted was the only outcome.
        grant(ACCESS_FINE_LOCATION)
        WeplanPermissionChecker.withActivity(activity).withPermission(ACCESS_FINE_LOCATION)
            .withListener(object : WeplanPermissionAskListener {
                override fun onPermissionGranted(permission: WeplanPermission) { calls += permission }
                override fun onPermissionDisabled(permission: WeplanPermission) = error("disabled")
                override fun onPermissionNotOSCompatible(permission: WeplanPermission) = error("notOs")
                override fun onNeedPermission(permission: WeplanPermission) = error("need")
                override fun onPermissionPreviouslyDenied(permission: WeplanPermission) = error("denied")
            }).check()
        assertEquals(listOf<WeplanPermission>(ACCESS_FINE_LOCATION), calls)

        // A runtime permission that is neither granted nor asked yet reports need.
        assertEquals(listOf("need"), outcomes(activity, READ_PHONE_STATE))
        WeplanPermissionChecker.requestPermission(activity, READ_PHONE_STATE)
        val request = shadowOf(activity).lastRequestedPermission
        // A single runtime permission is asked with request code 0 and on its own.
        assertEquals(0, request.requestCode)
        assertArrayEquals(arrayOf(READ_PHONE_STATE.value), request.requestedPermissions)
        // Once it has been asked and the platform shows no rationale, the same ungranted
        // permission reports disabled instead of need; with a rationale it reports denied.
        assertEquals(listOf("disabled"), outcomes(activity, READ_PHONE_STATE))
        pm.setShouldShowRequestPermissionRationale(READ_PHONE_STATE.value, true)
        assertEquals(listOf("denied"), outcomes(activity, READ_PHONE_STATE))
    }

    @Test
    fun checkUsesTheSpecialCheckers() {
        val activity = activity()
        assertEquals(listOf("notOs"), outcomes(activity, USAGE_STATS))
        usageSettingsInstalled()
        // With the settings screen present, the op mode alone decides the result: MODE_IGNORED
        // gives need and MODE_ALLOWED gives granted.
        setUsageOp(AppOpsManager.MODE_IGNORED)
        assertEquals(listOf("need"), outcomes(activity, USAGE_STATS))
        setUsageOp(AppOpsManager.MODE_ALLOWED)
        assertEquals(listOf("granted"), outcomes(activity, USAGE_STATS))

        // Notification access is read from the colon-separated enabled_notification_listeners
        // setting. An entry of another package gives need; adding one of this app's package gives
        // granted.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "other.app/.Listener")
        assertEquals(listOf("need"), outcomes(activity, NOTIFICATION))
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "other.app/.Listener:${app.packageName}/.Listener")
        assertEquals(listOf("granted"), outcomes(activity, NOTIFICATION))
    }

    @Test
    fun requestPermissionOpensSettingsOrStoresConsent() {
        val activity = activity()
        // An exception is accepted where a permission is expected; the usage-stats one opens usage
        // access settings.
        WeplanPermissionChecker.requestPermission(activity, WeplanSdkException.UsageStatsPermissionNotAvailable)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        WeplanPermissionChecker.requestPermission(activity, NOTIFICATION)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, intent.action)
        // The package goes under both EXTRA_APP_PACKAGE and "app_package", and the uid goes under
        // "app_uid".
        assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertEquals(app.packageName, intent.getStringExtra("app_package"))
        assertEquals(app.applicationInfo.uid, intent.getIntExtra("app_uid", -1))

        assertFalse(MarketSharePermission(app).isGranted)
        // APPS_USAGE is no platform permission: asking for it stores a consent that
        // MarketSharePermission reads back.
        WeplanPermissionChecker.requestPermission(activity, APPS_USAGE)
        assertTrue(MarketSharePermission(app).isGranted)

        // An exception tied to no permission starts no activity and asks nothing.
        WeplanPermissionChecker.requestPermission(activity, WeplanSdkException.InvalidApiCredential)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun permissionListChecksFirstSpecialAndAsksOnlyMissing() {
        usageSettingsInstalled()
        grant(READ_PHONE_STATE)
        val activity = activity()
        WeplanPermissionChecker.withActivity(activity)
            .requestPermissions(APPS_USAGE, USAGE_STATS, ACCESS_FINE_LOCATION, READ_PHONE_STATE)
        assertTrue(MarketSharePermission(app).isGranted)
        assertFalse(Settings.ACTION_USAGE_ACCESS_SETTINGS in startedActions(activity))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1987, request.requestCode)
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION.value), request.requestedPermissions)

        grant(ACCESS_FINE_LOCATION)
        val second = activity()
        // With consent stored and both runtime permissions granted, the list's request on a fresh
        // activity starts nothing and asks nothing.
        WeplanPermissionList.request(second)
        assertEquals(emptyList<String>(), startedActions(second))
        assertNull(shadowOf(second).lastRequestedPermission)
    }

    @Test
    fun defaultRequestOpensUsageSettingsAndAsksRuntimeOnes() {
        usageSettingsInstalled()
        // With MODE_DEFAULT, a request with no arguments opens usage access settings and asks fine
        // location, coarse location and phone state, in that order, with code 1987.
        setUsageOp(AppOpsManager.MODE_DEFAULT)
        val activity = activity()
        WeplanPermissionChecker.withActivity(activity).requestPermissions()
        assertTrue(Settings.ACTION_USAGE_ACCESS_SETTINGS in startedActions(activity))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1987, request.requestCode)
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_PHONE_STATE).map { it.value }.toTypedArray(), request.requestedPermissions)
    }
}
