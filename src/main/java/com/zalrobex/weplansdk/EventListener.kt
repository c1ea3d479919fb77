/*
 * Callback that an EventDetector calls once for each event.
 */
package com.zalrobex.weplansdk

internal interface EventListener<T> {
    fun onNewEvent(event: T)
}
