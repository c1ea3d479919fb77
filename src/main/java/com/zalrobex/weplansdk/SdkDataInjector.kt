/*
 * Builds a DataValidator whose validation reports whether the SDK is enabled, by the same check
 * WeplanSdk.isEnabled makes.
 */
package com.zalrobex.weplansdk

import android.content.Context

/**
 * Gives the data service what it checks the stored SDK data with.
 */
internal class SdkDataInjector(private val context: Context) {

    fun getDataValidator(): DataValidator = DataValidator(context)

    /**
     * The function that getValidation returns reads the stored account on every call, so its
     * result follows any later enable call.
     */
    class DataValidator(private val context: Context) {

        /**
         * The stored data is valid when the stored SDK account has a client id, the rule the init
         * result follows.
         */
        fun getValidation(): () -> Validation = { Validation(WeplanSdk.isEnabled(context)) }
    }

    class Validation(private val valid: Boolean) {
        fun isValid(): Boolean = valid
    }
}

internal fun getSdkDataInjector(context: Context): SdkDataInjector = SdkDataInjector(context)
