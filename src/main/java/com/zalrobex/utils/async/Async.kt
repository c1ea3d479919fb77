/*
 * Runs blocks off the main thread and hands results back to it: doAsync wraps its receiver in an
 * AsyncContext and submits the block to one shared pool, and uiThread, called inside that block,
 * posts a function to the main looper with the same receiver.
 */
package com.zalrobex.utils.async

import android.os.Handler
import android.os.Looper
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The receiver of a doAsync block, handed back to uiThread.
 */
class AsyncContext<T>(val receiver: T)

/**
 * Created on the first doAsync call and shared by all later ones; a cached pool reuses idle
 * threads or starts new ones, so a task begins at once instead of waiting for a busy thread.
 */
private val backgroundExecutor: ExecutorService by lazy { Executors.newCachedThreadPool() }

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs task on a background thread. An exception from the task is logged, not thrown.
 */
fun <T> T.doAsync(task: AsyncContext<T>.() -> Unit): Future<*> {
    val context = AsyncContext(this)
    return backgroundExecutor.submit {
        try {
            context.task()
        } catch (e: Exception) {
            // Only Exception is caught here; an Error still ends the task and is kept in the
            // returned Future.
            Logger.error(e, "Error in background task")
        }
    }
}

/**
 * Runs f on the main thread with the receiver of the doAsync block.
 */
fun <T> AsyncContext<T>.uiThread(f: (T) -> Unit) {
    // Always posted, so f runs after the main thread's current work, even when uiThread is itself
    // called on the main thread.
    mainHandler.post { f(receiver) }
}
