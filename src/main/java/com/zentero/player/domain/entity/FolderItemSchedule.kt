/*
 * Holds an item's schedule as one required DayEntity for each weekday, plus a general entry.
 */
package com.zentero.player.domain.entity

data class FolderItemSchedule(
    val friday: DayEntity,
    val monday: DayEntity,
    val sunday: DayEntity,
    val general: DayEntity,
    val tuesday: DayEntity,
    val saturday: DayEntity,
    val thursday: DayEntity,
    val wednesday: DayEntity
)
