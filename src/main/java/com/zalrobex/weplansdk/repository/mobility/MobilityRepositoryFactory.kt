/*
 * Builds a MobilitySnapshotRepository backed by an ExtraDataSnapshotSource made from the context
 * and getExtraData; the lambda is handed on uncalled, so extra data is read only when the source
 * invokes it.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.content.Context
import com.zalrobex.weplansdk.AccountExtra
import com.zalrobex.weplansdk.DatedItem
import com.zalrobex.weplansdk.ExtraDataSnapshotSource
import com.zalrobex.weplansdk.MobilityRepository

class MobilityRepositoryFactory {
    companion object Factory {
        fun createRepository(context: Context, getExtraData: () -> AccountExtra): MobilityRepository<DatedItem> {

            return MobilitySnapshotRepository(
                ExtraDataSnapshotSource(context = context, getExtraData)
            )
        }
    }
}
