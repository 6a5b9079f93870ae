/*
 * Days of the week with the 1-based index (Monday = 1 ... Sunday = 7) that the schedule's
 * day1 ... day7 fields use.
 */
package com.zentero.player.common.extensions

internal enum class ScheduleDay(val index: Int) {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7),
}
