package com.zentero.player.domain.usecase.local.device

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.createLog
import com.zentero.player.data.receiver.TurnOffScheduleReceiver
import com.zentero.player.data.receiver.TurnOnScheduleReceiver
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Schedules a weekly turn-on/turn-off alarm via [AlarmManager.setAlarmClock]
 * and a `BroadcastReceiver`; [rescheduleNextWeek] arms the same weekday+time
 * for the following week.
 *
 * Per-day request codes are stable (`day * 10 + (isOff ? 1 : 0)`), so each
 * schedule entry maps to at most one pending intent — re-arming overwrites
 * it. The original day/time/timezone travel through [PendingIntent] extras.
 * When exact alarms are not permitted, an inexact alarm is set instead.
 */
class SetScheduleAlarmUseCaseImpl(private val application: Application) :
    SetScheduleAlarmUseCase {
    override operator fun invoke(triggeredTime: Date, isOff: Boolean, day: Int) {
        // The Date is read in the app's current zone; only its hour and minute are kept, and its
        // date is dropped.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))
        calendar.time = triggeredTime

        scheduleWeeklyPowerAlarm(
            application, isOff, day,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE)
        )
    }

    companion object {
        private const val EXTRA_DAY = "schedule_alarm_day"
        private const val EXTRA_HOUR = "schedule_alarm_hour"
        private const val EXTRA_MINUTE = "schedule_alarm_minute"
        private const val EXTRA_TIME_ZONE_ID = "schedule_alarm_zone"
        private const val TAG = "SetScheduleAlarmUseCase"

        /** Exact scheduling needs the permission on API 31+. */
        private fun canScheduleExact(alarmManager: AlarmManager): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()

        /**
         * The next instant strictly after [nowMillis] at which the wall
         * clock in [timeZone] shows [day] (Calendar.DAY_OF_WEEK) at
         * [hour]:[minute]. Pure wall-clock math.
         */
        internal fun nextWeeklyTrigger(
            nowMillis: Long,
            timeZone: TimeZone,
            day: Int,
            hour: Int,
            minute: Int
        ): Long {
            // Setting DAY_OF_WEEK stays in the current week, so the result may be in the past.
            // Example: if now is Wednesday 10:00 and the target is Monday 09:00, this gives this
            // week's Monday, and the loop moves it to next Monday.
            val calendar = Calendar.getInstance(timeZone).apply {
                timeInMillis = nowMillis
                set(Calendar.DAY_OF_WEEK, day)
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // The result must be strictly after now, so a trigger equal to nowMillis also moves a
            // week ahead. Adding days keeps the wall-clock time across daylight-saving changes.
            while (calendar.timeInMillis <= nowMillis) {
                calendar.add(Calendar.DAY_OF_YEAR, 7)
            }
            return calendar.timeInMillis
        }

        /**
         * Reuses the day/time/zone carried on the fired intent and
         * schedules the next weekly instance.
         */
        fun rescheduleNextWeek(context: Context, intent: Intent?, isOff: Boolean) {
            val day = intent?.getIntExtra(EXTRA_DAY, -1) ?: -1
            val hour = intent?.getIntExtra(EXTRA_HOUR, -1) ?: -1
            val minute = intent?.getIntExtra(EXTRA_MINUTE, -1) ?: -1
            // -1 marks a missing extra, so a null intent or any missing field schedules nothing.
            if (day < 0 || hour < 0 || minute < 0) return
            // Alarms without a stored zone fall back to the app's current zone.
            val zoneId = intent?.getStringExtra(EXTRA_TIME_ZONE_ID)
                ?: OctopusApp.currentTimeZoneId.id
            scheduleWeeklyPowerAlarm(context, isOff, day, hour, minute, zoneId)
        }

        /** Schedules a weekly turn-on/turn-off alarm for [day] at [hour]:[minute] in [zoneId]. */
        fun scheduleWeeklyPowerAlarm(
            context: Context,
            isOff: Boolean,
            day: Int,
            hour: Int,
            minute: Int,
            zoneId: String = OctopusApp.currentTimeZoneId.id
        ) {
            val state = if (isOff) "off" else "on"
            // Without an AlarmManager, the call returns without scheduling or logging.
            val alarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java) ?: return

            val nowMillis = System.currentTimeMillis()
            val triggerAt = nextWeeklyTrigger(
                nowMillis, TimeZone.getTimeZone(zoneId), day, hour, minute
            )

            val cls = if (isOff) {
                TurnOffScheduleReceiver::class.java
            } else {
                TurnOnScheduleReceiver::class.java
            }
            // These extras let rescheduleNextWeek rebuild the same weekly slot.
            // FLAG_UPDATE_CURRENT writes them over an existing intent with the same code.
            val payload = Intent(context, cls)
                .putExtra(EXTRA_DAY, day)
                .putExtra(EXTRA_HOUR, hour)
                .putExtra(EXTRA_MINUTE, minute)
                .putExtra(EXTRA_TIME_ZONE_ID, zoneId)
            // Example: day 3 gives code 30 for on and 31 for off.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                day * 10 + if (isOff) 1 else 0,
                payload,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE or Intent.FILL_IN_DATA
            )
            // A SecurityException is logged, not rethrown, so callers get no signal that
            // scheduling failed.
            try {
                if (canScheduleExact(alarmManager)) {
                    alarmManager.setAlarmClock(
                        AlarmManager.AlarmClockInfo(triggerAt, null),
                        pendingIntent
                    )
                } else {
                    // Fall back to an inexact alarm and log that it may fire late.
                    createLog(TAG, isInfo = false) {
                        "Exact alarms not permitted; turn-$state alarm for day $day may fire late"
                    }
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent
                    )
                }
                // Logged on both the exact and the fallback path.
                createLog(TAG, isInfo = true) {
                    "Turn-$state alarm for day $day set to " +
                        String.format(
                            Locale.ROOT,
                            "%02d:%02d",
                            hour,
                            minute
                        ) +
                        " $zoneId (${java.util.Date(triggerAt)})"
                }
            } catch (e: SecurityException) {
                createLog(TAG, isError = true) {
                    "Failed to schedule turn-$state alarm for day $day: ${e.message}"
                }
            }
        }
    }
}
