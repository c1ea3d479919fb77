/*
 * Defines the SDK's error types as a sealed hierarchy of RuntimeException and converts them to and
 * from integer codes through a private enum. `get` turns a code into an exception. Singleton cases
 * come back as the same object, while the location-permission and generic NotAuthorized cases are
 * built new on each call. `getCode` goes the other way by matching the runtime type. The two
 * directions do not fully mirror each other: code 2 (PermissionNotAvailable) comes back from `get`
 * as Unknown.
 */
package com.zalrobex.weplansdk.init

import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission

/**
 * The private constructor means only the classes nested here can extend it, which keeps both
 * `when` blocks in the companion exhaustive without an else branch. Only the message reaches
 * RuntimeException.
 */
sealed class WeplanSdkException private constructor(
    message: String,
    cause: Throwable? = null
) : RuntimeException(
    message
) {

    /**
     * Left open so InvalidApiCredential can extend it. Any other NotAuthorized instance gets code
     * 1 from getCode.
     */
    open class NotAuthorized(message: String) : WeplanSdkException(message)
    /**
     * The message is built from the permission's value followed by " not granted". Subclasses only
     * pick which permission to pass.
     */
    open class PermissionNotAvailable(
        val weplanPermission: WeplanPermission
    ) : WeplanSdkException(
        "${weplanPermission.value} not granted"
    )

    /**
     * A class rather than an object, so every call to get creates a new instance, and getCode
     * recognises it by type, not identity.
     */
    class CoarseLocationPermissionNotAvailable : PermissionNotAvailable(WeplanPermission.ACCESS_COARSE_LOCATION)

    class FineLocationPermissionNotAvailable : PermissionNotAvailable(WeplanPermission.ACCESS_FINE_LOCATION)

    /**
     * As an object this is a single shared instance, and it is also the fallback get returns for
     * codes it does not map.
     */
    object Unknown : WeplanSdkException("Unknown")

    object InvalidApiCredential : NotAuthorized("Invalid ClientId/ClientSecret")

    object SdkRegisterError : WeplanSdkException("Error registering user. Please try again later")

    object BackgroundLimitError : WeplanSdkException("TargetSdk not compatible in current Device Os version. Will be available in future sdk versions")

    object NotificationPermissionNotAvailable : PermissionNotAvailable(WeplanPermission.NOTIFICATION)

    object UsageStatsPermissionNotAvailable : PermissionNotAvailable(WeplanPermission.USAGE_STATS)

    companion object {

        /**
         * Resolves the code through the enum first, so any unlisted number falls to Unknown. For
         * example, get(5) returns InvalidApiCredential, get(1) builds NotAuthorized("Not
         * authorized"), and get(42) returns Unknown.
         */
        fun get(value: Int): WeplanSdkException {
            return when (SdkException.get(value)) {
                SdkException.Unknown -> Unknown
                SdkException.NotAuthorized -> NotAuthorized("Not authorized")
                SdkException.InvalidApiCredential -> InvalidApiCredential
                SdkException.SdkRegisterError -> SdkRegisterError
                SdkException.BackgroundLimitError -> BackgroundLimitError
                SdkException.PermissionNotAvailable -> Unknown
                SdkException.CoarseLocationPermissionNotAvailable -> CoarseLocationPermissionNotAvailable()
                SdkException.FineLocationPermissionNotAvailable -> FineLocationPermissionNotAvailable()
                SdkException.Notification -> NotificationPermissionNotAvailable
                SdkException.UsageStats -> UsageStatsPermissionNotAvailable
            }
        }

        /**
         * `when` takes the first branch that matches and `is` also matches subclasses, so
         * InvalidApiCredential and the Coarse/Fine, Notification and UsageStats permission classes
         * must stay above NotAuthorized and PermissionNotAvailable.
         */
        fun getCode(sdkException: WeplanSdkException): Int {
            // The match is exhaustive over the sealed hierarchy, so adding a subclass forces a new
            // branch here.
            val sdkInternalException: SdkException = when (sdkException) {
                is Unknown -> SdkException.Unknown
                is InvalidApiCredential -> SdkException.InvalidApiCredential
                is CoarseLocationPermissionNotAvailable -> SdkException.CoarseLocationPermissionNotAvailable
                is FineLocationPermissionNotAvailable -> SdkException.FineLocationPermissionNotAvailable
                is NotificationPermissionNotAvailable -> SdkException.Notification
                is UsageStatsPermissionNotAvailable -> SdkException.UsageStats
                is NotAuthorized -> SdkException.NotAuthorized
                is PermissionNotAvailable -> SdkException.PermissionNotAvailable
                is SdkRegisterError -> SdkException.SdkRegisterError
                is BackgroundLimitError -> SdkException.BackgroundLimitError
            }
            return sdkInternalException.value
        }

        /**
         * Holds the integer codes that get and getCode exchange. Renumbering an entry changes the
         * code produced for that exception in both directions.
         */
        private enum class SdkException(val value: Int) {
            Unknown(0),
            NotAuthorized(1),
            PermissionNotAvailable(2),
            CoarseLocationPermissionNotAvailable(3),
            FineLocationPermissionNotAvailable(4),
            InvalidApiCredential(5),
            SdkRegisterError(6),
            BackgroundLimitError(7),
            Notification(8),
            UsageStats(9);

            companion object {
                /**
                 * Does a linear search over the entries. A value with no match, such as -1 or 10,
                 * becomes Unknown (0).
                 */
                fun get(value: Int): SdkException = values().firstOrNull { it.value == value } ?: Unknown
            }

        }
    }

}
