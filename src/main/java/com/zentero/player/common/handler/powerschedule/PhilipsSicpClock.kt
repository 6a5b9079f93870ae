package com.zentero.player.common.handler.powerschedule

import java.util.TimeZone

/**
 * Maps an "HH:mm" schedule time to a SICP clock (hour, minute, optional day bit),
 * converting it between the application and OS time zones.
 */
object PhilipsSicpClock {

    data class SicpClock(
        val hour: Int,
        val minute: Int,
        /** 1=Mon … 7=Sun when firmware provides a rotated weekday; otherwise use caller’s day row. */
        val dayBit: Int?,
    )

    /**
     * A null [clockStr] maps to 23:59 for an end time and 00:00 otherwise. When both zones have
     * the same offset, the converted time is shifted forward by one hour and carries no day bit.
     *
     * @param nowMillis Instant at which the zone offsets are compared and the time is converted
     * (see [FirmwareScheduleTimeConverter]).
     */
    fun toSicp(
        dayIndex: Int,
        clockStr: String?,
        isEnd: Boolean,
        appZone: TimeZone,
        osZone: TimeZone,
        nowMillis: Long,
    ): SicpClock {
        /**
         * A null time skips zone conversion entirely.
         */
        if (clockStr == null) {
            return if (isEnd) SicpClock(23, 59, null) else SicpClock(0, 0, null)
        }
        /**
         * Offsets are compared at nowMillis, so zones that differ only by daylight saving at that
         * instant count as different.
         */
        val sameDstOffset = appZone.getOffset(nowMillis) == osZone.getOffset(nowMillis)
        if (sameDstOffset) {
            val source = clockStr.trim()
            val result = FirmwareScheduleTimeConverter.toFirmware(
                dayIndex = dayIndex,
                time = source,
                appZone = appZone,
                osZone = appZone,
                nowMillis = nowMillis
            ) ?: return SicpClock(0, 0, null)
            // This expects result.time to be numeric "H:M". A non-numeric part throws
            // NumberFormatException.
            val parts = result.time.split(":").map { it.toInt() }
            val h = parts[0]
            val m = parts[1]
            // For example, 23:30 becomes 00:30. The hour wraps modulo 24 and the day is not moved.
            return SicpClock(h.plus(1) % 24, m, null)
        }
        val source = clockStr.trim()
        val result = FirmwareScheduleTimeConverter.toFirmware(
            dayIndex = dayIndex,
            time = source,
            appZone = appZone,
            osZone = osZone,
            nowMillis = nowMillis,
            firmwareOffsetMinutes = 60
        ) ?: return SicpClock(0, 0, null)
        val parts = result.time.split(":").map { it.toInt() }
        val hour = parts[0]
        val minute = parts[1]
        /**
         * A firmware weekday of 0 becomes bit 7 (Sunday). Values 1–6 pass through unchanged.
         */
        val dayBit = if (result.firmwareWeekday == 0) 7 else result.firmwareWeekday
        return SicpClock(hour, minute, dayBit)
    }

    /**
     * Returns the day bit of [on], else of [off], else `dayIndex + 1` clamped to 1..7.
     */
    fun workingDayBit(dayIndex: Int, on: SicpClock, off: SicpClock): Int =
        on.dayBit ?: off.dayBit ?: (dayIndex + 1).coerceIn(1, 7)
}
