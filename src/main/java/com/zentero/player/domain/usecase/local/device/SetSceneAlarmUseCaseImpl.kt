/*
 * Arms a one-shot exact RTC wake-up alarm that broadcasts to the scene's end or start receiver. On
 * Android 12 and later, invoke schedules only when exact alarms are allowed and otherwise does
 * nothing without reporting it. createProgramAlarm builds the broadcast PendingIntent and hands it
 * to AlarmManager.
 */
package com.zentero.player.domain.usecase.local.device

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.zentero.player.data.receiver.SceneEndScheduleReceiver
import com.zentero.player.data.receiver.SceneStartScheduleReceiver

class SetSceneAlarmUseCaseImpl(private val application: Application) : SetSceneAlarmUseCase {

    private var alarmMgr: AlarmManager? = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun createProgramAlarm(isEnd: Boolean, triggeredTime: Long, scenesId: Int) {
        val cls = if (isEnd) SceneEndScheduleReceiver::class.java else SceneStartScheduleReceiver::class.java
        val programAlarmReceiver = Intent(application, cls)
        // The request code is scenesId, so arming the same scene again with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent. Start and end intents target different classes, so they stay
        // separate.
        val alarmIntent: PendingIntent =
            PendingIntent.getBroadcast(
                application,
                scenesId,
                programAlarmReceiver,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE or Intent.FILL_IN_DATA
            )
        // RTC_WAKEUP treats triggeredTime as wall-clock epoch milliseconds and wakes the device
        // when it fires.
        alarmMgr?.setExact(
            AlarmManager.RTC_WAKEUP, triggeredTime,
            alarmIntent
        )
    }

    override fun invoke(triggeredTime: Long, isEnd: Boolean, scenesId: Int) {

        val alarmManager = ContextCompat.getSystemService(application, AlarmManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager?.canScheduleExactAlarms() == true) {
                createProgramAlarm(isEnd, triggeredTime, scenesId)

            }
        } else {
            createProgramAlarm(isEnd, triggeredTime, scenesId)
        }
    }
}
