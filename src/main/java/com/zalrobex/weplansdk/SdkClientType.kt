/*
 * Host app kinds. current() always gives Native, the only entry.
 */
package com.zalrobex.weplansdk

/**
 * The kind of host app the SDK runs in.
 */
internal enum class SdkClientType {
    Native;

    companion object {
        fun current(): SdkClientType = Native
    }
}
