package com.zentero.player.common.handler.powerschedule

import com.zentero.player.common.extensions.appTimeZone
import com.zentero.player.common.extensions.timeOnDay
import com.zentero.player.domain.entity.PowerScheduleEntry
import java.util.Calendar
import java.util.Date

/**
 * Day and time helpers shared by the power schedule strategies. Days are indexed Monday = 0 ...
 * Sunday = 6, and "today" is taken in the app's time zone.
 */
object PowerScheduleUtils {

    /** Today's day index (Monday = 0 ... Sunday = 6) in the app's time zone. */
    fun getTodayWeekdayIndex(): Int =
        (Calendar.getInstance(appTimeZone())[Calendar.DAY_OF_WEEK] + 5) % 7

    @get:JvmName("todayWeekdayIndexValue")
    val todayWeekdayIndex: Int
        get() = getTodayWeekdayIndex()

    /** Whether [entry] is switched on for the day at [dayIndex] (Monday = 0 ... Sunday = 6). */
    fun isActiveOn(entry: PowerScheduleEntry, dayIndex: Int): Boolean = when (dayIndex) {
        0 -> entry.monday.status
        1 -> entry.tuesday.status
        2 -> entry.wednesday.status
        3 -> entry.thursday.status
        4 -> entry.friday.status
        5 -> entry.saturday.status
        6 -> entry.sunday.status
        else -> false
    }

    /** An "HH:mm" time placed on today in the app's time zone, or null when it can't be parsed. */
    fun timeToTodayDate(time: String): Date? = time.timeOnDay()
}
