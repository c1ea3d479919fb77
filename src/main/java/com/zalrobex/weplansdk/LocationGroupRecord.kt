/*
 * Adds the storage fields, the row id, the line plan id and the SDK version, to a location group.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * A stored location group.
 */
interface LocationGroupRecord : LocationGroup {
    fun getId(): Int
    fun idRelationLinePlan(): Int

    /**
     * The date the group stands for: its sample date.
     */
    fun weplanDate(): WeplanDate = sampleDate()

    fun sdkVersion(): Int
    fun sdkVersionName(): String
}
