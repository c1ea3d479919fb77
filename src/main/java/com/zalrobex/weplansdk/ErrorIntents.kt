/*
 * Builds the error broadcast intent without sending it. Both extras are strings, and the exception
 * travels as its toString(), which is its class name and message with no stack trace.
 */
package com.zalrobex.weplansdk

import android.content.Intent

/**
 * Builds the broadcast that tells of an error, with its message and the exception as text.
 */
object ErrorIntents {
    private const val ACTION_ERROR = "com.zalrobex.weplansdk.action.ERROR"
    private const val EXTRA_MESSAGE = "message"
    private const val EXTRA_EXCEPTION = "exception"

    fun createErrorIntent(exception: Exception, message: String): Intent =
        Intent(ACTION_ERROR)
            .putExtra(EXTRA_MESSAGE, message)
            .putExtra(EXTRA_EXCEPTION, exception.toString())
}
