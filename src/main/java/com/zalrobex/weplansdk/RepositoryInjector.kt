package com.zalrobex.weplansdk

/**
 * Hands out the repositories and managers that are shared in a process.
 */
interface RepositoryInjector {
    fun getMobilityManager(): MobilityManager

    fun getSdkAccountRepository(): SdkAccountRepository
}
