/*
 * A read-only pair of credentials that SdkAccountRepository stores and returns.
 */
package com.zalrobex.weplansdk

/**
 * The SDK account: the client id and secret the host enabled the SDK with.
 */
interface SdkConfigReadable {
    fun getClientId(): String

    fun getClientSecret(): String
}
