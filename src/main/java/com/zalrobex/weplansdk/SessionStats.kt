/*
 * JSON column type for throughput session stats. It has no fields, so it serializes to {}, and any
 * readable JSON object reads back as an equal instance.
 */
package com.zalrobex.weplansdk

/**
 * The session statistics of a throughput record, stored as a JSON column. No code here reads any
 * detail from it, so it carries none and every instance equals every other, also after a JSON round
 * trip.
 */
class SessionStats {

    fun toJsonString(): String = SerializerFactory.get().toJson(this, SessionStats::class.java)

    override fun equals(other: Any?): Boolean = other is SessionStats

    /**
     * The class-name hash keeps hashCode consistent with an equals that makes every instance
     * equal.
     */
    override fun hashCode(): Int = SessionStats::class.java.name.hashCode()

    companion object {
        /**
         * A null or unreadable value gives null.
         */
        fun fromJson(json: String?): SessionStats? = SerializerFactory.get().fromJson(json, SessionStats::class.java)
    }
}
