/*
 * One day of a schedule as the Vestel SETSCHEDULEOP command writes it: the day's status, the
 * on/off statuses and times, and the seven-character day mask (Monday first).
 */
package com.zentero.player.common.extensions

internal data class DayScheduleInfo(
    val status: String?,
    val turnOnStatus: String?,
    val turnOffStatus: String?,
    val onTime: String?,
    val offTime: String?,
    val dayMask: String,
)
