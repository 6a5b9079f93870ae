package com.zentero.player.common.handler.powerschedule

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Translates a schedule entry authored for the app's wall-clock zone into
 * the OS (firmware) wall-clock zone.
 *
 * Pure: takes its clock and zones as parameters, no Android dependencies.
 */
object FirmwareScheduleTimeConverter {

    /**
     * @property time      the schedule's start time in the OS zone,
     *                     format `HH:mm`.
     * @property firmwareWeekday weekday in the OS zone, 0..6 Sunday-first
     *                     (Sunday=0 .. Saturday=6).
     */
    data class FirmwareTime(val time: String, val firmwareWeekday: Int)

    /**
     * Translates [time] authored for [dayIndex] in [appZone] to the wall-clock
     * time and weekday in [osZone] for the next occurrence relative to [nowMillis],
     * shifted by [firmwareOffsetMinutes].
     *
     * [dayIndex] follows the app's Monday-first indexing (0=Mon..6=Sun).
     * [time] is `HH:mm` in [appZone].
     *
     * Returns null when [time] or [dayIndex] is unparseable or out of range.
     */
    fun toFirmware(
        dayIndex: Int,
        time: String,
        appZone: TimeZone,
        osZone: TimeZone,
        nowMillis: Long = System.currentTimeMillis(),
        firmwareOffsetMinutes: Int = 0,
    ): FirmwareTime? {
        val parts = time.split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: return null
        /**
         * Single-digit fields such as "7:5" are accepted, and any parts after the minutes are
         * ignored.
         */
        if (dayIndex !in 0..6 || hour !in 0..23 || minute !in 0..59) return null

        /**
         * Maps Monday-first 0..6 to Calendar's Sunday-first 1..7. Mon 0 becomes 2 (MONDAY), and
         * Sun 6 becomes 1 (SUNDAY).
         */
        val targetDay = (dayIndex + 1) % 7 + 1 // Calendar Sunday-first

        val appCal = Calendar.getInstance(appZone).apply {
            timeInMillis = nowMillis
            // Adds 0..6 days ahead. Today counts even if the time has already passed. From
            // Wednesday (4) to Monday (2) the step is (2-4+7)%7 = 5.
            add(
                Calendar.DAY_OF_YEAR,
                (targetDay - get(Calendar.DAY_OF_WEEK) + 7) % 7,
            )
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        /**
         * The conversion goes through the absolute instant, so the weekday can change. Monday
         * 01:00 at UTC+2 becomes Sunday 23:00 in UTC, weekday 0.
         */
        val firmwareCal = Calendar.getInstance(osZone).apply {
            timeInMillis = firmwareOffsetMinutes * 60_000L + appCal.timeInMillis
        }
        return FirmwareTime(
            time = String.format(
                Locale.ROOT,
                "%02d:%02d",
                firmwareCal.get(Calendar.HOUR_OF_DAY),
                firmwareCal.get(Calendar.MINUTE),
            ),
            firmwareWeekday = firmwareCal.get(Calendar.DAY_OF_WEEK) - 1,
        )
    }
}
