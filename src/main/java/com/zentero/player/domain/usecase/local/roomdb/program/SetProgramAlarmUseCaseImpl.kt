/*
 * Schedules exact wake-up broadcasts that tell a receiver a program should start or end. invoke
 * first checks the trigger time and, on Android S and later, the exact-alarm permission. It then
 * calls createProgramAlarm, which builds the intent and hands it to the AlarmManager fetched in
 * init. If the time is null or the permission is missing, invoke only logs and schedules nothing.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import android.app.AlarmManager
import android.app.AlarmManager.RTC_WAKEUP
import android.app.Application
import android.app.PendingIntent
import android.content.Context.ALARM_SERVICE
import android.content.Intent
import android.os.Build

import androidx.core.content.ContextCompat

import com.zentero.player.common.extensions.createLog
import com.zentero.player.data.receiver.ProgramEndScheduleReceiver
import com.zentero.player.data.receiver.ProgramStartScheduleReceiver

class SetProgramAlarmUseCaseImpl(
    private val application: Application
): SetProgramAlarmUseCase {

    /**
     * Set once in init and used only by createProgramAlarm. invoke fetches its own instance for
     * the permission check.
     */
    private var alarmMgr: AlarmManager? = null

    init {
        alarmMgr = application.getSystemService(ALARM_SERVICE) as AlarmManager
    }

    /**
     * Every call uses request code 0 with FLAG_UPDATE_CURRENT, and extras do not make
     * PendingIntents distinct. A second alarm for the same receiver class therefore replaces the
     * first. For example, start alarms set for 10:00 and then 11:00 leave only the 11:00 alarm.
     */
    private fun createProgramAlarm(isEnd: Boolean, triggeredTime: Long, isSetup: Boolean) {

        val programName = if (isSetup) "SETUP" else "PLAYLIST"
        // isEnd picks the receiver class, so start and end alarms target different components and
        // do not replace each other.
        val cls = if (isEnd) ProgramEndScheduleReceiver::class.java else ProgramStartScheduleReceiver::class.java
        val intent = Intent(application,cls).apply{
            putExtra("PROGRAM_INTENT_KEY", programName)
        }

        // FLAG_UPDATE_CURRENT | FLAG_MUTABLE, plus the low bit 0x2
        val alarmIntent: PendingIntent = PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE or 2)

        alarmMgr?.setExact(RTC_WAKEUP, triggeredTime, alarmIntent)

    }

    override fun invoke(triggeredTime: Long?, isEnd: Boolean, isSetup: Boolean){

        val alarmManager = ContextCompat.getSystemService(application, AlarmManager::class.java)

        if(triggeredTime != null){
            // canScheduleExactAlarms exists only from API 31. Below that level no runtime grant is
            // checked, so the else branch schedules directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager != null && alarmManager.canScheduleExactAlarms()) {
                    createProgramAlarm(isEnd, triggeredTime, isSetup)
                } else {
                    createLog("SetProgramAlarmUseCase") {
                        val which = if (isEnd) "end" else "start"
                        "Cannot schedule exact alarm for $which alarm: SCHEDULE_EXACT_ALARM permission not granted (Android S+)"
                    }
                }
            } else {
                createProgramAlarm(isEnd, triggeredTime, isSetup)
            }
        } else {
            createLog("SetProgramAlarmUseCase") { "triggeredTime null" }
        }

    }
}
