/*
 * Holds a cell identity with no fields, so Gson writes it as an empty JSON object, and lets typeOf
 * give the cell type of any identity.
 */
package com.zalrobex.weplansdk

/**
 * The identity of a cell, stored as JSON by CellIdentityFactory. No code here reads any detail
 * from it, so it carries none and every instance equals every other, also after a JSON round trip.
 */
class CellIdentityData {

    override fun equals(other: Any?): Boolean = other is CellIdentityData

    /**
     * Hashes the class name, which keeps hashCode in line with an equals that is true for every
     * pair of instances.
     */
    override fun hashCode(): Int = CellIdentityData::class.java.name.hashCode()

    /**
     * typeOf ignores its argument and gives the same answer for every identity.
     */
    companion object {
        /**
         * The cell type an identity belongs to: Unknown, the only type there is.
         */
        fun typeOf(cellIdentity: CellIdentityData): CellData2.Type = CellData2.Type.Unknown
    }
}
