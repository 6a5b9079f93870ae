package com.zentero.player.common.handler.powerschedule

import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.renvivex.sdk.SDKSystemHelper
import com.renvivex.sdk.model.SDKPowerControlTask
import com.renvivex.sdk.model.SDKTimeTable
import com.renvivex.sdk.model.SDKWeekDay
import java.util.LinkedHashMap

/**
 * Applies the power schedule to the device via the Renvivex OpenSDK's `SDKSystemHelper`.
 * Targets any manufacturer other than "PELROTRO".
 *
 * Exceptions are logged without being rethrown.
 */
object OpenSdkPowerScheduleStrategy : PowerScheduleStrategy {

    /**
     * Groups the days of the week by their first active turn-on and turn-off times (a missing
     * turn-on defaults to "00:00", a missing turn-off to "23:59") and builds one OpenSDK task
     * per distinct on/off pair. Pairs with an unparseable time are skipped.
     */
    private fun buildOpenSDKPowerControlTasks(settingEntity: SettingEntity): List<SDKPowerControlTask> {
        val powerSchedule = settingEntity.powerSchedule
        // Insertion order keeps days Monday-first, and days with identical on/off pairs share one
        // task. For example, Mon–Fri at 08:00/18:00 and Sat at 10:00/14:00 give two tasks.
        val daysByTimes = LinkedHashMap<Pair<String, String>, MutableList<SDKWeekDay>>()
        for (dayIndex in 0 until 7) {
            val onTime = powerSchedule.turnOn?.firstOrNull { PowerScheduleUtils.isActiveOn(it, dayIndex) }?.time
            val offTime = powerSchedule.turnOff?.firstOrNull { PowerScheduleUtils.isActiveOn(it, dayIndex) }?.time
            // A day with neither time gets no task. If no day has one, the list is empty and
            // apply() only clears the device.
            if (onTime != null || offTime != null) {
                val times = (onTime ?: "00:00") to (offTime ?: "23:59")
                daysByTimes.getOrPut(times) { mutableListOf() }.add(toSDKWeekDay(dayIndex))
            }
        }
        return daysByTimes.mapNotNull { (times, days) ->
            val (onTime, offTime) = times
            // If either time fails to parse, the whole pair is dropped, so a task is never
            // installed with only one side.
            val onTable = onTime.toSDKTimeTable(days.toList()) ?: return@mapNotNull null
            val offTable = offTime.toSDKTimeTable(days.toList()) ?: return@mapNotNull null
            SDKPowerControlTask(true, onTable, offTable)
        }
    }

    /** Parses an "HH:MM" string into an [SDKTimeTable] for the given [weekDays], or `null` if malformed. */
    private fun String.toSDKTimeTable(weekDays: List<SDKWeekDay>): SDKTimeTable? {
        val parts = this.split(":")
        // "8:5" parses as 08:05. Ranges are not checked here, and any parts after the minute, such
        // as seconds, are ignored.
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: return null
        return SDKTimeTable.newInstance(hour, minute, weekDays)
    }

    /** Maps a day index (0=Monday ... 6=Sunday) to the matching [SDKWeekDay]. */
    private fun toSDKWeekDay(dayIndex: Int): SDKWeekDay = when (dayIndex) {
        0 -> SDKWeekDay.MON
        1 -> SDKWeekDay.TUES
        2 -> SDKWeekDay.WED
        3 -> SDKWeekDay.THUR
        4 -> SDKWeekDay.FRI
        5 -> SDKWeekDay.SAT
        else -> SDKWeekDay.SUN
    }

    /** Clears existing power control tasks, then installs one task per distinct on/off time pair. */
    override fun apply(settingEntity: SettingEntity, commandId: String, viewModel: PlaylistViewModel) {
        // When not connected, nothing is cleared, so the device keeps its previous tasks.
        if (!MainViewModel.CURRENT_SDK_IS_CONNECTED) return

        try {
            val helper = SDKSystemHelper()
            // Tasks are cleared before being built. If building or adding throws, the device is
            // left with only the tasks added so far, possibly none.
            helper.clearPowerControlTask()
            val tasks = buildOpenSDKPowerControlTasks(settingEntity)
            var added = 0
            for (task in tasks) {
                val result = helper.addPowerControlTask(task)
                // A rejected task is only logged and the remaining tasks are still added.
                if (result == -1) {
                    createLog("OpenSdkPowerSchedule", true) {
                        "OpenSDK power task rejected: $task"
                    }
                } else {
                    added++
                }
            }
            createLog("OpenSdkPowerSchedule", false, true) {
                "OpenSDK power schedule applied ($added/${tasks.size} tasks)"
            }
        } catch (e: Exception) {
            createLog("OpenSdkPowerSchedule", true) {
                "Failed to apply OpenSDK power schedule: ${e.message}"
            }
        }
    }

    override fun supports(manufacturer: String): Boolean = manufacturer != "PELROTRO"
}
