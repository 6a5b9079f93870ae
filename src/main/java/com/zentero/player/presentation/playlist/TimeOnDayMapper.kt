/*
 * Resolves a time-of-day string against a fixed now and zone through timeOnDay, serving as the
 * day-window edge.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.timeOnDay
import java.util.Date
import java.util.TimeZone

internal class TimeOnDayMapper(
    private val now: Date,
    private val zone: TimeZone,
) : (String) -> Date? {
    override fun invoke(it: String) = it.timeOnDay(now, zone)
}
