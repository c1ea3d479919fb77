/*
 * Defines the cell shape the records store. toJsonString and from pass through SerializerFactory,
 * and Adapter writes type and cell id as numbers, signal strength and identity as nested objects
 * built by CellIdentityFactory, and the user location, when present, through Gson's own handling.
 * Reading turns the type code back into a Type first, because the identity and signal readers take
 * it, and then builds the private Stored data class.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

/**
 * One cell as the records keep it: type, id, signal strength, identity and the user's location
 * on it. Stored as JSON through SerializerFactory, whose Gson writes and reads it with [Adapter].
 */
interface CellData2 {
    val type: Type
    val cellId: Int
    val signalStrength: CellSignalStrength
    val cellIdentity: CellIdentityData
    val cellUserLocation: CellUserLocation?

    fun toJsonString(): String = SerializerFactory.get().toJson(this, CellData2::class.java)

    /**
     * The kind of cell, stored by its code.
     */
    enum class Type(val code: Int) {
        Unknown(0);

        companion object {
            /**
             * Any code no type has gives Unknown.
             */
            fun fromCode(code: Int): Type = values().firstOrNull { it.code == code } ?: Unknown
        }
    }

    /**
     * Writes any CellData2 as one JSON object, identity and signal strength in the form
     * CellIdentityFactory gives them, and reads it back as a value equal in every property.
     */
    object Adapter : JsonSerializer<CellData2>, JsonDeserializer<CellData2> {
        override fun serialize(src: CellData2, typeOfSrc: java.lang.reflect.Type,
                               context: JsonSerializationContext): JsonElement =
            JsonObject().apply {
                // Written as its code so that Type.fromCode can read it back; a code that no
                // constant has reads back as Unknown.
                addProperty("type", src.type.code)
                addProperty("cellId", src.cellId)
                // CellIdentityFactory returns JSON text, which is parsed back into a tree so it
                // nests as an object and not as a quoted string; the type is passed along, though
                // the factory writes every type the same way.
                add("signalStrength", JsonParser.parseString(CellIdentityFactory.toJson(src.type, src.signalStrength)))
                add("cellIdentity", JsonParser.parseString(CellIdentityFactory.toJson(src.type, src.cellIdentity)))
                // Left out when null, so the object then has no cellUserLocation key; on reading,
                // the missing key reaches context.deserialize as null and gives a null location.
                src.cellUserLocation?.let { add("cellUserLocation", context.serialize(it, CellUserLocation::class.java)) }
            }

        override fun deserialize(json: JsonElement, typeOfT: java.lang.reflect.Type,
                                 context: JsonDeserializationContext): CellData2 {
            val jsonObject = json.asJsonObject
            // type and cellId are the keys this reader needs; the other three may be absent.
            val type = Type.fromCode(jsonObject.get("type").asInt)
            // toString turns each nested element back into JSON text for CellIdentityFactory; a
            // missing key gives null, which the factory turns into a new empty value.
            return Stored(
                type,
                jsonObject.get("cellId").asInt,
                CellIdentityFactory.toSignalStrength(type, jsonObject.get("signalStrength")?.toString()),
                CellIdentityFactory.toCellIdentity(type, jsonObject.get("cellIdentity")?.toString()),
                context.deserialize(jsonObject.get("cellUserLocation"), CellUserLocation::class.java)
            )
        }

        /**
         * A data class, so read-back cells compare by all five properties; as every
         * CellSignalStrength and every CellIdentityData are equal, two cells of type Unknown, id 7
         * and no location are equal whatever identity they stored.
         */
        private data class Stored(
            override val type: Type,
            override val cellId: Int,
            override val signalStrength: CellSignalStrength,
            override val cellIdentity: CellIdentityData,
            override val cellUserLocation: CellUserLocation?
        ) : CellData2
    }

    companion object {
        /**
         * A null or unreadable value gives null.
         */
        fun from(json: String?): CellData2? = SerializerFactory.get().fromJson(json, CellData2::class.java)
    }
}
