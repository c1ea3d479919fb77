/*
 * Checks both directions of the mapping between integer codes and exception types. get(code) turns
 * each code from 0 to 9 into the listed class, and getCode gives the same code back. Code 2 is the
 * exception: it decodes to Unknown because it carries no permission, while a
 * PermissionNotAvailable of any permission encodes to 2. Codes outside the range, such as 42 and
 * -1, decode to Unknown.
 */
package com.zalrobex.weplansdk.init

import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import org.junit.Assert.assertEquals
import org.junit.Test

class WeplanSdkExceptionTest {

    @Test
    fun everyCodeDecodesToItsExceptionAndBack() {
        val expected = listOf(
            WeplanSdkException.Unknown::class, WeplanSdkException.NotAuthorized::class,
            WeplanSdkException.Unknown::class, // 2 carries no permission
            WeplanSdkException.CoarseLocationPermissionNotAvailable::class,
            WeplanSdkException.FineLocationPermissionNotAvailable::class,
            WeplanSdkException.InvalidApiCredential::class, WeplanSdkException.SdkRegisterError::class,
            WeplanSdkException.BackgroundLimitError::class,
            WeplanSdkException.NotificationPermissionNotAvailable::class,
            WeplanSdkException.UsageStatsPermissionNotAvailable::class
        )
        for (code in 0..9) {
            val e = WeplanSdkException.get(code)
            assertEquals("code $code", expected[code], e::class)
            if (code != 2) assertEquals(code, WeplanSdkException.getCode(e))
        }
        assertEquals(2, WeplanSdkException.getCode(WeplanSdkException.PermissionNotAvailable(WeplanPermission.READ_PHONE_STATE)))
        assertEquals(WeplanSdkException.Unknown, WeplanSdkException.get(42))
        assertEquals(WeplanSdkException.Unknown, WeplanSdkException.get(-1))
    }
}
