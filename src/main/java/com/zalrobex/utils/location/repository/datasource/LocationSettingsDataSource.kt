/*
 * Keeps one settings value of any type: update replaces it and get reads it back.
 */
package com.zalrobex.utils.location.repository.datasource

/**
 * Where the location settings are kept; get gives null while none are stored.
 */
interface LocationSettingsDataSource<SETTINGS> {
    fun get(): SETTINGS?

    fun update(settings: SETTINGS)
}
