/*
 * Each call builds a new ActivityRecognitionManager, so listeners added to one instance are not
 * shared with another.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.content.Context
import com.zalrobex.weplansdk.MobilityManager
import com.zalrobex.weplansdk.PreferencesManager

class MobilityManagerFactory {
    companion object Factory {
        fun createManager(context: Context, preferencesManager: PreferencesManager): MobilityManager {
            return ActivityRecognitionManager(context, preferencesManager)
        }
    }
}
