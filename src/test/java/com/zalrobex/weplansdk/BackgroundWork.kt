/*
 * Test helper that reaches the SDK's background executors by reflection on static fields and
 * Kotlin lazy delegates, stops those executors, and puts fresh state in their place.
 */
package com.zalrobex.weplansdk

import org.junit.Assert.assertTrue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Robolectric runs every test in one process, so work that a test hands to the SDK's background
 * threads (doAsync, the opt-in detector) can outlive it and open the database helper of its
 * application again for the next test. Called before the helper is closed, this shuts both down
 * and waits until all of that work has ended; a new pool and detector provider take their place,
 * as in a new process.
 */
fun endBackgroundWork() {
    val async = field(Class.forName("com.zalrobex.utils.async.AsyncKt"), "backgroundExecutor\$delegate").get(null) as Lazy<*>
    // An executor that was never created has no work to wait for, and reading value would create
    // it.
    if (async.isInitialized()) {
        awaitShutdown(async.value as ExecutorService)
        // Writes the new pool into the lazy's backing field, so later reads get the new pool
        // without running the initializer again.
        field(async.javaClass, "_value").set(async, Executors.newCachedThreadPool())
    }
    val providerField = field(Class.forName("com.zalrobex.weplansdk.EventDetectorProviderKt"), "eventDetectorProvider")
    // Without a provider there is no detector and nothing to wait for.
    val provider = providerField.get(null) ?: return
    val detector = field(provider.javaClass, "optInStatusDetector\$delegate").get(provider) as Lazy<*>
    if (detector.isInitialized()) {
        val executor = field(detector.value!!.javaClass, "executor\$delegate").get(detector.value) as Lazy<*>
        if (executor.isInitialized()) awaitShutdown(executor.value as ExecutorService)
    }
    // Cleared even when the detector's executor was never created.
    providerField.set(null, null)
}

private fun awaitShutdown(executor: ExecutorService) {
    executor.shutdown()
    // Fails the test after 30 seconds rather than letting the work run on into the next test.
    assertTrue("background work still running", executor.awaitTermination(30, TimeUnit.SECONDS))
}

private fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
