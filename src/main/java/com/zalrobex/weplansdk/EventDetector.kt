/*
 * Base for event sources that subclasses feed through notifyEvent. Detection runs only while
 * someone listens: addListener starts it on the first listener and removeListener stops it when
 * the last one goes. Both run under the object's lock so starts and stops stay paired.
 */
package com.zalrobex.weplansdk

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands events to its listeners. Detection starts with the first listener and stops when the last
 * one is removed.
 */
internal abstract class EventDetector<T> {

    private val listeners = CopyOnWriteArrayList<EventListener<T>>()

    @Synchronized
    fun addListener(listener: EventListener<T>) {
        listeners.add(listener)
        if (listeners.size == 1) startDetection()
    }

    @Synchronized
    fun removeListener(listener: EventListener<T>) {
        // Removing a listener that is not in the list changes nothing, so a repeated removal does
        // not stop detection a second time.
        if (listeners.remove(listener) && listeners.isEmpty()) stopDetection()
    }

    /**
     * Returns the listener it adds, for removeListener.
     */
    fun observe(onEvent: (T) -> Unit): EventListener<T> {
        val listener = object : EventListener<T> {
            override fun onNewEvent(event: T) {
                onEvent(event)
            }
        }
        addListener(listener)
        return listener
    }

    protected fun notifyEvent(event: T) {
        listeners.forEach { it.onNewEvent(event) }
    }

    protected abstract fun startDetection()

    protected abstract fun stopDetection()
}
