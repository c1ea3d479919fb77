package com.zalrobex.weplansdk

import android.content.Context
import android.os.Build

/**
 * Background services must run in the foreground from Android O on for apps that target O or
 * later.
 */
internal fun Context.isForegroundServiceRequired(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O

/**
 * A foreground service is kept alive by its notification, so restarting the SDK when the screen
 * goes off is only done where the service runs in the background.
 */
internal fun Context.isScreenRestartDisabled(): Boolean = isForegroundServiceRequired()
