/*
 * Only the serializer wrapper is built here. Its Gson stays lazy until the first conversion.
 */
package com.zalrobex.weplansdk

internal object StaticInitializer {

    /**
     * Creates the shared serializer before first use.
     */
    fun init() {
        SerializerFactory.get()
    }
}
