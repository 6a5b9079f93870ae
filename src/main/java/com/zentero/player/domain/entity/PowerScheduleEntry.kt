/*
 * One power schedule entry: a time string plus a non-null DayStatus for each of the seven
 * weekdays.
 */
package com.zentero.player.domain.entity

data class PowerScheduleEntry(
    val time: String,
    val monday: DayStatus,
    val tuesday: DayStatus,
    val wednesday: DayStatus,
    val thursday: DayStatus,
    val friday: DayStatus,
    val saturday: DayStatus,
    val sunday: DayStatus
)
