/*
 * Namespace for the kinds of default subscription: default, voice and data.
 */
package com.zalrobex.weplansdk

/**
 * A SIM subscription of the device.
 */
interface SimSubscription {

    /**
     * What a subscription is the default one for.
     */
    enum class Type {
        Default,
        Voice,
        Data
    }
}
