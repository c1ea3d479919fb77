/*
 * Checks PermissionManager.ManifestPermissionRepository against the package's requested
 * permissions, after ACCESS_FINE_LOCATION is marked as granted in Robolectric's package info. Only
 * granted entries appear in the list. log writes every requested permission with its granted state
 * under the WeplanSdk tag.
 */
package com.zalrobex.weplansdk.domain.permissions

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageInfo
import com.zalrobex.weplansdk.PermissionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PermissionRepositoryTest {

    @Test
    fun manifestRepositoryListsChecksAndLogs() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // The manifest must request fine location; otherwise indexOf gives -1 and the next line
        // throws.
        val i = info.requestedPermissions!!.indexOf(ACCESS_FINE_LOCATION)
        // Sets the granted bit on that permission's flags and leaves its other flags as they were.
        info.requestedPermissionsFlags!![i] = info.requestedPermissionsFlags!![i] or PackageInfo.REQUESTED_PERMISSION_GRANTED
        val repository = PermissionManager.ManifestPermissionRepository(app)

        assertEquals(listOf(ACCESS_FINE_LOCATION), repository.getGrantedPermissionList().map { it.name })
        assertTrue(repository.isGranted(ACCESS_FINE_LOCATION))
        assertFalse(repository.isGranted("android.permission.CAMERA"))

        repository.log()
        val text = ShadowLog.getLogsForTag("WeplanSdk").last().msg
        // The log begins with the number of requested permissions, here 10, followed by one line
        // per permission with its state.
        assertTrue(text, text.startsWith("Permissions (10):\n - [false] android.permission.ACCESS_COARSE_LOCATION\n"))
        assertTrue(text, text.contains(" - [true] $ACCESS_FINE_LOCATION\n"))
    }
}
