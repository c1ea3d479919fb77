/*
 * Writes SDK messages to android.util.Log at four levels. The top-level functions forward to one
 * shared Tagged instance with the default tag, while tag builds a new Tagged on each call;
 * formatting happens only when arguments are given.
 */
package com.zalrobex.utils.logger

/**
 * The SDK's log, written to the Android log. Callers use it untagged, through Log (the same
 * logger), or with a tag of their own through tag.
 */
object Logger {

    private const val DEFAULT_TAG = "WeplanSdk"

    val Log: Logger
        get() = this

    private val untagged = Tagged(DEFAULT_TAG)

    /**
     * Returns a new instance on every call, so callers may keep and reuse it.
     */
    fun tag(tag: String): Tagged = Tagged(tag)

    fun debug(message: String, vararg args: Any?) = untagged.debug(message, *args)

    fun info(message: String, vararg args: Any?) = untagged.info(message, *args)

    fun warning(message: String, vararg args: Any?) = untagged.warning(message, *args)

    /**
     * The throwable is handed to Log.e, which appends its stack trace to the message.
     */
    fun error(throwable: Throwable, message: String, vararg args: Any?) = untagged.error(throwable, message, *args)

    class Tagged(private val tag: String) {

        fun debug(message: String, vararg args: Any?) {
            android.util.Log.d(tag, format(message, args))
        }

        fun info(message: String, vararg args: Any?) {
            android.util.Log.i(tag, format(message, args))
        }

        fun warning(message: String, vararg args: Any?) {
            android.util.Log.w(tag, format(message, args))
        }

        fun error(throwable: Throwable, message: String, vararg args: Any?) {
            android.util.Log.e(tag, format(message, args), throwable)
        }

        // Skipping String.format with no args keeps a message such as "50% done" from being parsed
        // as a pattern; with args, "%d of %d" and 3, 5 gives "3 of 5".
        private fun format(message: String, args: Array<out Any?>): String =
            if (args.isEmpty()) message else String.format(message, *args)
    }
}
