/*
 * toJson turns a collection into an array before writing so that the data matches the array type
 * of the token. fromJson undoes this by turning a parsed array back into a list.
 */
package com.zalrobex.weplansdk

import com.google.gson.reflect.TypeToken

/**
 * Reads and writes lists through a type token of their array type.
 */
object JsonHelper {

    /**
     * An array read through the token comes back as a list; unreadable or null JSON gives an empty
     * list, the records' fallback for a list they cannot read.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(json: String, typeToken: TypeToken<*>): T {
        val parsed: Any? = try {
            SerializerFactory.gson().fromJson<Any>(json, typeToken.type)
        } catch (e: Exception) {
            null
        }
        // For example, "[1,2]" read with an Int array token gives listOf(1, 2), and a parsed value
        // that is not an array passes through as it is.
        return ((parsed as? Array<*>)?.toList() ?: parsed ?: emptyList<Any>()) as T
    }

    fun toJson(value: Collection<*>, typeToken: TypeToken<*>): String =
        SerializerFactory.gson().toJson(value.toTypedArray(), typeToken.type)
}
