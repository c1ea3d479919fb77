/*
 * Type-keyed JSON conversion. SerializerFactory supplies the shared Gson-backed implementation.
 */
package com.zalrobex.weplansdk

/**
 * Writes values to JSON and reads them back, for the JSON columns of the SDK's records.
 */
interface Serializer {
    fun <T> toJson(value: T?, clazz: Class<T>): String
    fun <T> fromJson(json: String?, clazz: Class<T>): T
}
