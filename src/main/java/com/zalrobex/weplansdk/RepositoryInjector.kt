/*
 * Declares the source of the process's shared mobility manager and SDK account repository, and
 * adds a Context extension that reaches it from any component.
 */
package com.zalrobex.weplansdk

import android.content.Context

/**
 * Hands out the repositories and managers that are shared in a process.
 */
interface RepositoryInjector {
    fun getMobilityManager(): MobilityManager

    fun getSdkAccountRepository(): SdkAccountRepository
}

/**
 * Resolves the shared injector for any Context through RepositoryInjectors.
 */
fun Context.getRepositoryInjector(): RepositoryInjector = RepositoryInjectors.get(this)
