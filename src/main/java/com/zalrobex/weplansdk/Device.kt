/*
 * Reads and writes lists of devices as JSON arrays through JsonHelper, which is given a TypeToken
 * that keeps the element type at runtime.
 */
package com.zalrobex.weplansdk

import com.google.gson.reflect.TypeToken

/**
 * One device found on a network, stored inside a JSON array. No code here reads any detail from it,
 * so it carries none and every instance equals every other, also after a JSON round trip.
 */
class Device {

    override fun equals(other: Any?): Boolean = other is Device

    /**
     * Hashes the class name, keeping hashCode in line with an equals that is true for every pair
     * of instances.
     */
    override fun hashCode(): Int = Device::class.java.name.hashCode()

    /**
     * from skips JsonHelper when the input is null, and it turns both a null input and a null
     * result into an empty list, so callers never get null.
     */
    companion object {
        /**
         * A null or unreadable value gives an empty list.
         */
        fun from(json: String?): List<Device> =
            json?.let { JsonHelper.fromJson<List<Device>?>(it, DeviceArrayTypeToken()) } ?: emptyList()

        fun toJson(devices: List<Device>): String = JsonHelper.toJson(devices, DeviceArrayTypeToken())
    }

    /**
     * Keeps the Device array type at runtime for Gson.
     */
    private class DeviceArrayTypeToken : TypeToken<Array<Device>>()
}
