/*
 * Weekly schedule holding one non-null SceneItemDayEntity per weekday, declared in the order
 * friday, monday, sunday, tuesday, saturday, thursday, wednesday, so positional constructor
 * arguments and componentN functions follow that order.
 */
package com.zentero.player.domain.entity

data class SceneItemScheduleEntity(
    val friday: SceneItemDayEntity,
    val monday: SceneItemDayEntity,
    val sunday: SceneItemDayEntity,
    val tuesday: SceneItemDayEntity,
    val saturday: SceneItemDayEntity,
    val thursday: SceneItemDayEntity,
    val wednesday: SceneItemDayEntity
)
