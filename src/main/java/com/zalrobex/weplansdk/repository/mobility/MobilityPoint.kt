/*
 * Adds no members to DatedItem; bounds MobilitySnapshotRepository's item type.
 */
package com.zalrobex.weplansdk.repository.mobility

import com.zalrobex.weplansdk.DatedItem

interface MobilityPoint : DatedItem
