/*
 * Lazily logs the daily reboot alarm together with the day and month taken from the given
 * calendar.
 */
package com.zentero.player.presentation

import java.util.Calendar

internal class DailyRebootAlarmMessage(private val calendar: Calendar) : () -> String {
    override fun invoke(): String {
        return buildString {
            append("Daily Reboot Alarm 2:15 -> ")
            append(calendar.get(Calendar.DAY_OF_MONTH))
            append(" - ")
            // Calendar.MONTH counts from 0, so adding 1 makes January print as 1.
            append(calendar.get(Calendar.MONTH) + 1)
        }
    }
}
