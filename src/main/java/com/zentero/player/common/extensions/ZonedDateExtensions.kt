package com.zentero.player.common.extensions

import com.zentero.player.OctopusApp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The app's time zone (OctopusApp.currentTimeZoneId, from the time_zone setting), which program
 * dates, schedules and log times are read and written in.
 */
fun appTimeZone(): TimeZone = TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id)

/** Now, on a calendar in the app's time zone. */
fun getZonedDate(): Date = Calendar.getInstance(appTimeZone()).time

val zonedDate: Date
    @JvmName("zonedDate") get() = getZonedDate()

/** Makes the format read and write times in the app's time zone. */
fun SimpleDateFormat.setCurrentTimeZone(): SimpleDateFormat = apply { timeZone = appTimeZone() }

@JvmName("setCurrentTimeZoneOf")
fun setCurrentTimeZone(format: SimpleDateFormat): SimpleDateFormat = format.setCurrentTimeZone()
