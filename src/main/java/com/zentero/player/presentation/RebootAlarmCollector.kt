/*
 * Flow collector that lets the emitted strings drive the activity's daily reboot alarm.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class RebootAlarmCollector(private val activity: MainActivity) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        // Drops values that arrive once the collecting coroutine is no longer active, so a
        // cancelled collection never schedules an alarm.
        if (!currentCoroutineContext().isActive) return
        // Any value other than "turned_off", none stored included, (re)schedules the daily reboot alarm
        if (value != "turned_off") activity.createDailyRebootAlarm()
    }
}
