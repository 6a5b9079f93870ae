package com.zentero.player.common.handler.powerschedule

import androidx.lifecycle.viewModelScope
import com.zentero.player.OctopusApp
import com.zentero.player.common.Constants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.generateScheduleMessagesFromStrings
import com.zentero.player.common.extensions.getTripleDayData
import com.zentero.player.common.extensions.isInDateBetweenSelection
import com.zentero.player.common.extensions.parseClockPL
import com.zentero.player.common.extensions.resetCurrentScheduler
import com.zentero.player.common.handler.PhilipsCommandsHandler
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Applies the schedule's daily on/off times to Philips (TPV manufacturer) devices
 * via SICP commands sent through [PlaylistViewModel.philipsCommandsHandler], following the
 * day list returned by [getTripleDayData].
 */
object PhilipsPowerScheduleStrategy : PowerScheduleStrategy {

    /**
     * For today's row, unless it is marked "off": if the current time is outside today's
     * start/end window and the change came from the user, sends the deep turn-off command
     * through a handler bound to [viewModel]'s scope.
     *
     * [calendarDayIndex] is today's index from [getDayOfWeekIndex] (Monday=1 ... Sunday=7),
     * compared as `calendarDayIndex - 1` against the row index.
     */
    private fun checkPhilipsTodayTurnOff(
        scheduleDayList: List<Triple<String?, String?, String?>>,
        calendarDayIndex: Int,
        viewModel: PlaylistViewModel,
    ) {
        // Only the row at calendarDayIndex - 1 acts. If the list has fewer rows than that, no
        // turn-off check happens.
        scheduleDayList.forEachIndexed { index, data ->
            val isDeepOff = data.first?.contains("off") ?: false
            val isCurrentDay = (calendarDayIndex - 1) == index
            val startTime = data.second
            val endTime = data.third
            // A null first element counts as not "off", so that row is still checked.
            if (isCurrentDay && !isDeepOff) {
                val startClock = parseClockPL(startTime, isEnd = false)
                val endClock = parseClockPL(endTime, isEnd = true)


                // Use the app's current timezone
                val timeZone = TimeZone.getTimeZone(OctopusApp.Companion.currentTimeZoneId.id)

                // Set start and end times (make sure to set it to the correct day)
                val calendarStart = Calendar.getInstance(timeZone).apply {
                    // Only hour and minute are replaced, so both instants fall on today's date in
                    // the app time zone and keep the current seconds and milliseconds.
                    time = Date() // Set to current time, then adjust time to match our criteria
                    set(Calendar.HOUR_OF_DAY, startClock.first)
                    set(Calendar.MINUTE, startClock.second)
                }

                val calendarEnd = Calendar.getInstance(timeZone).apply {
                    time = Date() // Set to current time, then adjust time to match our criteria
                    set(Calendar.HOUR_OF_DAY, endClock.first)
                    set(Calendar.MINUTE, endClock.second)
                }

                val startDate = calendarStart.time
                val endDate = calendarEnd.time

                // Check if current time is within the start and end time of the current day
                val isExpired = !isInDateBetweenSelection(startDate = startDate, endDate = endDate)


                // The turn-off is sent only for user-initiated changes. It uses a new handler on
                // viewModelScope, not viewModel.philipsCommandsHandler.
                if (isExpired && OctopusMqtt.fromUser) {
                    PhilipsCommandsHandler(viewModel.viewModelScope).processCommandPLSequentially(
                        Constants.PHILIPS_DEEP_TURN_OFF_COMMAND, false
                    )
                }
            }
        }

    }

    /** Returns today's [Calendar.DAY_OF_WEEK] as a 1-based, Sunday=7 index used to pick a day row from [getTripleDayData]. */
    private fun getDayOfWeekIndex(): Int {
        val timeZone = TimeZone.getTimeZone(OctopusApp.Companion.currentTimeZoneId.id)
        val calendar = Calendar.getInstance(timeZone).apply {
            time = Date()
        }
        // Calendar numbers Sunday as 1, so days are remapped to Monday=1 … Sunday=7. For example,
        // WEDNESDAY becomes 3, which checks row index 2.
        val currentDay = when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> 7
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            Calendar.MONDAY -> 1
            else -> 1
        }
        return currentDay
    }

    /**
     * Resets the current TV scheduler, then sends the generated schedule commands, the
     * command at position `index` being delayed by `(index + 1) * 500ms`.
     */
    private fun sendPhilipsScheduleCommands(settingEntity: SettingEntity, viewModel: PlaylistViewModel) {
        // The scheduler reset is queued before every schedule message, and each of those waits at
        // least 500ms.
        viewModel.philipsCommandsHandler.processCommandPLSequentially(resetCurrentScheduler(), false)
        // For example, the third message (index 2) is delayed by 1500ms.
        generateScheduleMessagesFromStrings(settingEntity.schedules).forEachIndexed { index, bytes ->
            viewModel.philipsCommandsHandler.processCommandPLSequentially(
                data = bytes,
                isDelayed = true,
                spacingDelayMs = (if (index == 0) 1 else index + 1) * 500L
            )
        }
    }

    override fun apply(settingEntity: SettingEntity, commandId: String, viewModel: PlaylistViewModel) {
        val currentDay = getDayOfWeekIndex()
        val scheduleDayList = getTripleDayData(settingEntity.schedules)
        // Today's turn-off check runs before the new schedule commands are queued.
        checkPhilipsTodayTurnOff(scheduleDayList, currentDay, viewModel)
        sendPhilipsScheduleCommands(settingEntity, viewModel)
        createLog("PhilipsPowerSchedule", false, true) {
            "Philips schedule applied"
        }
    }

    /**
     * OpenSdkPowerScheduleStrategy also supports "TPV", so both strategies can run on these
     * devices.
     */
    override fun supports(manufacturer: String) = manufacturer == "TPV"
}
