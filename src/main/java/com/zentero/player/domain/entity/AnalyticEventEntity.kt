/*
 * Room row recording one analytic event's type, parameters and time string.
 */
package com.zentero.player.domain.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zentero.player.data.dto.Params

/**
 * An id of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "analytic_events")
data class AnalyticEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    var type: Int? = null,
    var params: Params? = null,
    var time: String? = null
)
