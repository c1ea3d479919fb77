/*
 * Stores the client id, secret and type passed at init in volatile fields, so later reads from any
 * thread see the latest values. It also logs the package it was initialized for.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

/**
 * Keeps the SDK client (credentials and client type) this process runs for.
 */
internal object SdkClientInitializer {

    @Volatile
    private var clientId: String = ""

    @Volatile
    private var clientSecret: String = ""

    /**
     * Stays at SdkClientType.current() until init replaces it.
     */
    @Volatile
    private var clientType: SdkClientType = SdkClientType.current()

    fun init(context: Context, clientId: String, clientSecret: String, clientType: SdkClientType) {
        this.clientId = clientId
        this.clientSecret = clientSecret
        this.clientType = clientType
        Logger.info("Sdk client ${clientType.name} initialized for ${context.packageName}")
    }
}
