/*
 * JSON column type for screen usage. It has no fields, so Gson writes it as {} and reads any
 * readable JSON object back as an instance equal to Unknown.
 */
package com.zalrobex.weplansdk

/**
 * The screen usage of a record, stored as a JSON column. No code here reads any detail from it,
 * so it carries none and every instance equals every other, also after a JSON round trip.
 */
class ScreenUsage {

    fun toJsonString(): String = SerializerFactory.get().toJson(this, ScreenUsage::class.java)

    override fun equals(other: Any?): Boolean = other is ScreenUsage

    /**
     * Built from the class name, so all instances, which are equal, share one hash code as equals
     * requires.
     */
    override fun hashCode(): Int = ScreenUsage::class.java.name.hashCode()

    companion object {
        val Unknown = ScreenUsage()

        /**
         * A null or unreadable value gives null.
         */
        fun fromJson(json: String?): ScreenUsage? = SerializerFactory.get().fromJson(json, ScreenUsage::class.java)
    }
}
