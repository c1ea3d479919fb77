/*
 * Converts cell identity and signal strength to JSON text and back for CellData2.Adapter through
 * the shared serializer. Reads never give null: a missing or unreadable value becomes a new empty
 * instance, which equals any other because these classes compare equal. The type parameter keeps
 * one call shape for every cell type.
 */
package com.zalrobex.weplansdk

/**
 * Writes the identity and signal strength of a cell of the given type to JSON and reads them
 * back. Every type shares one JSON form, so the type does not change it.
 */
object CellIdentityFactory {

    /**
     * Both writers give an object form, which CellData2.Adapter parses back into a tree before
     * nesting it.
     */
    fun toJson(type: CellData2.Type, cellIdentity: CellIdentityData): String =
        SerializerFactory.get().toJson(cellIdentity, CellIdentityData::class.java)

    fun toJson(type: CellData2.Type, signalStrength: CellSignalStrength): String =
        SerializerFactory.get().toJson(signalStrength, CellSignalStrength::class.java)

    /**
     * A null or unreadable value gives an empty identity.
     */
    fun toCellIdentity(type: CellData2.Type, json: String?): CellIdentityData =
        SerializerFactory.get().fromJson(json, CellIdentityData::class.java) ?: CellIdentityData()

    /**
     * A null or unreadable value gives an empty signal strength.
     */
    fun toSignalStrength(type: CellData2.Type, json: String?): CellSignalStrength =
        SerializerFactory.get().fromJson(json, CellSignalStrength::class.java) ?: CellSignalStrength()
}
