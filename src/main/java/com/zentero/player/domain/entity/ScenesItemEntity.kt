/*
 * Describes one scene as a Room row in the "scenes" table, holding its title, duration, date
 * range, schedule, program id, nth position and loop count.
 */
package com.zentero.player.domain.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.zentero.player.data.db.SceneScheduleConverter

/**
 * An id of 0 lets Room assign one on insert. Room does not store layout or manuallySetDuration, so
 * loaded rows get an empty list and null for them.
 */
@Entity(tableName = "scenes")
data class ScenesItemEntity(
    @PrimaryKey(autoGenerate = true)
    var scenesId: Int = 0,

    var title: String? = null,
    var duration: String? = null,
    @Ignore
    val layout: List<LayoutEntity> = emptyList(),
    var startDate: String? = null,
    var endDate: String? = null,
    @TypeConverters(SceneScheduleConverter::class)
    var schedule: SceneItemScheduleEntity? = null,
    var programId: String? = null,
    var nth: Int = 0,
    var loopCount: Int? = null,

    @Ignore
    val manuallySetDuration: Boolean? = null,
)
