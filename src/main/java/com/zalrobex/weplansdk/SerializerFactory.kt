/*
 * Holds one lazily built Gson with custom adapters for CellData2 and CellUserLocation. A
 * Serializer wraps it and turns null input or parse failures into null instead of throwing.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object SerializerFactory {

    private val gson: Gson by lazy {
        // Type hierarchy adapters also apply to subclasses of CellData2 and CellUserLocation, not
        // only to the exact classes.
        GsonBuilder()
            .registerTypeHierarchyAdapter(CellData2::class.java, CellData2.Adapter)
            .registerTypeHierarchyAdapter(CellUserLocation::class.java, LocationTypeAdapter())
            .create()
    }

    private val serializer: Serializer by lazy {
        object : Serializer {
            override fun <T> toJson(value: T?, clazz: Class<T>): String = gson.toJson(value, clazz)

            /**
             * A null or unreadable value gives null.
             */
            override fun <T> fromJson(json: String?, clazz: Class<T>): T =
                json?.let {
                    try {
                        gson.fromJson(it, clazz)
                    } catch (e: Exception) {
                        null
                    }
                } as T
        }
    }

    fun get(): Serializer = serializer

    /**
     * Exposes the same configured Gson to module code that calls it directly.
     */
    internal fun gson(): Gson = gson
}
