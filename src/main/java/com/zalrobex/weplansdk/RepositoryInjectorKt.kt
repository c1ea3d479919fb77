package com.zalrobex.weplansdk

import android.content.Context

/**
 * Resolves the shared injector for any Context through RepositoryInjectors.
 */
fun Context.getRepositoryInjector(): RepositoryInjector = RepositoryInjectors.get(this)
