package com.zentero.player.common.result

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Fields that DeviceResult codes share: the device clock and the app time zone the result was
 * judged in, and times written as ISO-8601 with offset.
 */
object DeviceResultParams {

    fun clock(now: Date, timeZone: TimeZone): Map<String, Any> = buildMap {
        isoTimeOrNull(now, timeZone)?.let { put("device_time", it) }
        put("time_zone", timeZone.id)
    }

    /** The date as e.g. 2024-05-01T09:30:00+03:00 in [timeZone], or null if it can't be formatted. */
    fun isoTimeOrNull(date: Date?, timeZone: TimeZone): String? = date?.let {
        runCatching {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply { this.timeZone = timeZone }.format(it)
        }.getOrNull()
    }
}
