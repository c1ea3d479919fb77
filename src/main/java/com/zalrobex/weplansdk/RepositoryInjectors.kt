/*
 * Caches one RepositoryInjector keyed to an application context. get returns the cached injector
 * while the context matches, and otherwise builds and stores a new one. The injector's mobility
 * manager and account repository are built lazily.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.repository.mobility.MobilityManagerFactory

/**
 * One injector per application, kept for the application context it was built on. Its mobility
 * manager and account repository are each made once, on first use.
 */
object RepositoryInjectors {

    private var appContext: Context? = null
    private var injector: RepositoryInjector? = null

    @Synchronized
    fun get(context: Context): RepositoryInjector {
        // Every Activity or Service of the app resolves to the same application context, so all of
        // them share one injector. A context whose applicationContext is null is used as it is.
        val appContext = context.applicationContext ?: context
        // Reuse is decided by identity, not equals. A different application context replaces the
        // cached injector, and the old injector's lazily built members go with it.
        return injector?.takeIf { this.appContext === appContext } ?: create(appContext).also {
            this.appContext = appContext
            injector = it
        }
    }

    private fun create(appContext: Context): RepositoryInjector = object : RepositoryInjector {

        private val manager: MobilityManager by lazy {
            MobilityManagerFactory.createManager(appContext, PreferencesManagers.getPreferencesManager(appContext))
        }

        private val accountRepository: SdkAccountRepository by lazy { SdkAccountRepository(appContext) }

        override fun getMobilityManager(): MobilityManager = manager

        override fun getSdkAccountRepository(): SdkAccountRepository = accountRepository
    }
}
