/*
 * Mobility repository whose reads come from BaseRepository and whose writes insert snapshots
 * straight into the data source. The same dataSource is given to the base class and kept here, so
 * save writes where the inherited reads look.
 */
package com.zalrobex.weplansdk.repository.mobility

import com.zalrobex.weplansdk.BaseRepository
import com.zalrobex.weplansdk.MobilityDataSource
import com.zalrobex.weplansdk.MobilityInfo
import com.zalrobex.weplansdk.MobilityReport
import com.zalrobex.weplansdk.MobilityRepository
import com.zalrobex.weplansdk.MobilitySnapshot

internal class MobilitySnapshotRepository<MOBILITY: MobilityPoint>(
        private val dataSource: MobilityDataSource<MOBILITY>
) : BaseRepository<MobilitySnapshot, MOBILITY>(dataSource), MobilityRepository<MOBILITY> {

    override fun save(snapshot: MobilitySnapshot) {
        dataSource.insert(snapshot)
    }

    override fun getSnapshot(): MobilityInfo {
        return super.getSnapshot()
    }

    override fun getStatus(): MobilityReport {
        return super.getStatus()
    }
}
