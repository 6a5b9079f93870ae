package com.zentero.player.common.handler.powerschedule

import android.content.Context

import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.createSchedulingCommandsForRootDevices
import com.zentero.player.common.extensions.isInDateBetweenSelection
import com.zentero.player.common.extensions.toScheduleEntity
import com.zentero.player.common.extensions.zonedDate
import com.zentero.player.common.state.AutoRestartState
import com.zentero.player.data.repository.markAsTurnedOff
import com.zentero.player.data.repository.markAsTurnedOn
import com.zentero.player.domain.entity.PowerScheduleEntity
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.pelrotro.vsapicompat.VSPowerManager

import java.util.Date
import java.util.TimeZone
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * PelroTro: applies the Power Schedule via VSAPIcompat native power schedule
 * entries (updatePowerSchedule / removePowerSchedule through VSPowerManager).
 *
 * The schedule stores clock times as wall-clock in **OctopusApp.currentTimeZoneId**,
 * while the payload for the firmware is given in **Android's** system default zone.
 * The times are converted from the former to the latter (see
 * [FirmwareScheduleTimeConverter]).
 *
 * [apply] also checks whether "now" falls inside today's on/off window; if not, it
 * turns the screen off and marks the app as turned off, otherwise it turns the screen
 * on and marks it as turned on.
 */
internal object PelroTroPowerScheduleStrategy : PowerScheduleStrategy {

    private const val LogTag = "PelroTroPowerSchedule"

    /** Scope on which the power status (on/off) is persisted. */
    private val powerStatusScope =
        CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    /**
     * True while the screen is turned off because "now" falls outside today's on-window.
     * Checked by [resumeScreenIfOnWindowOpened] to bring the screen back when the
     * on-window opens.
     */
    @Volatile
    var screenOffBySchedule = false

    /**
     * Power schedule of the last [apply], used by [isTodayWithinOnWindow] to evaluate
     * today's on-window.
     */
    @Volatile
    private var vsPowerScheduleSnapshot: PowerScheduleEntity? = null

    override fun supports(manufacturer: String): Boolean =
        manufacturer == "PELROTRO"

    override fun apply(
        settingEntity: SettingEntity,
        commandId: String,
        viewModel: PlaylistViewModel,
    ) {
        // The snapshot is stored before the native calls, so [resumeScreenIfOnWindowOpened] uses
        // the new schedule even if applying it below throws.
        vsPowerScheduleSnapshot = settingEntity.powerSchedule

        try {
            val vsPowerManager = VSPowerManager.getInstance(OctopusApp.appContext)

            // Rebuild the native schedule table from scratch: clear every entry, then
            // write the full generated set.
            removeAllPowerSchedules(vsPowerManager)

            val nativeSchedules = buildVSPowerScheduleObjects(
                settingEntity = settingEntity,
                startId = nextAvailableScheduleId(vsPowerManager),
            )
            for (schedule in nativeSchedules) {
                vsPowerManager.updatePowerSchedule(schedule)
            }

            createLog(LogTag, false, true) {
                "PelroTro native schedule now: ${vsPowerManager.getPowerSchedule()?.toString()}"
            }

            // Also set or cancel the Android alarms for each schedule day.
            val weeklyCommands =
                settingEntity.powerSchedule.toScheduleEntity().createSchedulingCommandsForRootDevices()
            for (command in weeklyCommands) {
                // The status is a nullable Boolean, so a null status is treated like false and the
                // alarm is cancelled.
                if (command.status == true) {
                    viewModel.playerUtils.setAlarmSchedule(command)
                } else {
                    viewModel.playerUtils.cancelAlarm(command)
                }
            }

            checkVSTodayPowerState(settingEntity, vsPowerManager)

            createLog(LogTag, false, true) {
                "PelroTro power schedule applied (${nativeSchedules.size} native entries, " +
                    "${weeklyCommands.count { it.status == true }} active days)"
            }
        } catch (e: Exception) {
            createLog(LogTag, true) {
                "Failed to apply PelroTro power schedule: ${e.message}"
            }
        }
    }

    /**
     * Returns true if "now" is outside today's on/off window of the last applied
     * schedule, i.e. the screen is meant to be off by schedule.
     */
    fun isVsScheduledScreenOff(): Boolean = isTodayWithinOnWindow() == false

    /**
     * While [screenOffBySchedule] is set and the on-window has opened, brings the
     * screen back and clears the flag, without restarting the app.
     */
    fun resumeScreenIfOnWindowOpened(context: Context) {
        if (!screenOffBySchedule) return
        // A null result (no snapshot, an unscheduled day or an unparsable time) also leaves the
        // screen off. Only a definite "inside the window" turns it back on.
        if (isTodayWithinOnWindow() != true) return
        try {
            screenOffBySchedule = false
            OctopusApp.IGNORE_RESTART_SERVICE = false
            VSPowerManager.getInstance(context).setScreenPowerEnabled(true)
            persistPowerStatus(context, isOn = true)
            createLog(LogTag, false, true) { "PelroTro on-window opened, screen on (watchdog)" }
        } catch (e: Exception) {
            createLog(LogTag, true) {
                "Failed to resume PelroTro screen: ${e.message}"
            }
        }
    }

    /**
     * On-window check using the schedule snapshot cached at the last [apply]
     * (see [vsPowerScheduleSnapshot]). Returns null when no snapshot exists, when
     * today has no schedule entry or when a time can't be parsed.
     */
    private fun isTodayWithinOnWindow(): Boolean? {
        val powerSchedule = vsPowerScheduleSnapshot ?: return null

        val todayWeekday = PowerScheduleUtils.getTodayWeekdayIndex()

        val onTime = powerSchedule.turnOn
            ?.firstOrNull { PowerScheduleUtils.isActiveOn(it, todayWeekday) }?.time
        val offTime = powerSchedule.turnOff
            ?.firstOrNull { PowerScheduleUtils.isActiveOn(it, todayWeekday) }?.time

        // An unscheduled day has no off-window, so there is nothing to decide; the
        // caller treats this null as "not scheduled-off".
        if (onTime == null && offTime == null) return null

        // A missing on time means the day is on from midnight. A missing off time means on until
        // 23:59, which the one-minute shift then turns into 23:58.
        val onDate = PowerScheduleUtils.timeToTodayDate(onTime ?: "00:00") ?: return null
        val offDate = PowerScheduleUtils.timeToTodayDate(offTime ?: "23:59") ?: return null

        return isWithinOnWindow(zonedDate, onDate, offDate)
    }

    /**
     * On-window = [on, off) evaluated on today's clock dates; offDate not after onDate
     * means the window wraps past midnight. A same-day off is moved back by a minute
     * as long as it then still lies after the on time.
     */
    private fun isWithinOnWindow(now: Date, onDate: Date, offDate: Date): Boolean {
        if (offDate.after(onDate)) {
            // Example: on 08:00, off 18:00 gives an effective off of 17:59, so 17:59:30 already
            // counts as off. With on 08:00 and off 08:01 the shifted 08:00 is not after on, so
            // 08:01 is kept.
            val effectiveOffDate = Date(offDate.time - 60_000L).takeIf { it.after(onDate) } ?: offDate
            return !now.before(onDate) && now.before(effectiveOffDate)
        }
        // Wrapping window. Example: on 22:00, off 06:00 is "on" from 22:00 or before 06:00. When
        // on equals off, every "now" counts as on.
        return !now.before(onDate) || now.before(offDate)
    }

    /**
     * Highest existing native power-schedule id + 1, or 1 when there is no table.
     */
    private fun nextAvailableScheduleId(vsPowerManager: VSPowerManager): Int {
        val table = vsPowerManager.getPowerSchedule() ?: return 1
        var maxId = 0
        for (i in 0 until table.length()) {
            val item = table.optJSONObject(i) ?: continue
            // Ids are stored as strings. Entries whose id is not an integer are left out of the
            // maximum.
            val id = item.optString("id").toIntOrNull() ?: continue
            if (id > maxId) maxId = id
        }

        return maxId + 1
    }

    private fun persistPowerStatus(context: Context, isOn: Boolean) {
        powerStatusScope.launch {
            if (isOn) {
                context.markAsTurnedOn()
            } else {
                context.markAsTurnedOff()
            }
        }
    }

    /**
     * Removes **every** entry with a non-empty id from the native power-schedule table.
     */
    private fun removeAllPowerSchedules(vsPowerManager: VSPowerManager) {
        val table = vsPowerManager.getPowerSchedule() ?: return
        for (i in 0 until table.length()) {
            // optString yields an empty string for a missing id, and such entries are never
            // removed.
            val id = table.optJSONObject(i)?.optString("id") ?: continue
            if (id.isNotEmpty()) vsPowerManager.removePowerSchedule(id)
        }
    }

    private fun buildVSPowerScheduleObjects(
        settingEntity: SettingEntity,
        startId: Int,
    ): List<JSONObject> {
        val powerSchedule = settingEntity.powerSchedule
        val list = mutableListOf<JSONObject>()

        // Times are converted from the app's zone to the system default zone.
        val cmsZone = TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id)
        val firmwareZone = TimeZone.getDefault()

        // Indexes 0..6 are the schedule's weekdays. A day with neither an on nor an off entry
        // produces no native entry.
        for (weekDayIndex in 0..6) {
            val onTime = powerSchedule.turnOn
                ?.firstOrNull { PowerScheduleUtils.isActiveOn(it, weekDayIndex) }?.time
            val offTime = powerSchedule.turnOff
                ?.firstOrNull { PowerScheduleUtils.isActiveOn(it, weekDayIndex) }?.time

            if (onTime == null && offTime == null) {
                createLog(LogTag, false, true) { "PelroTro schedule day=$weekDayIndex on=null off=null" }
                continue
            }

            val firmwareOn = FirmwareScheduleTimeConverter.toFirmware(
                weekDayIndex, onTime ?: "00:00", cmsZone, firmwareZone,
            )
            val firmwareOff = FirmwareScheduleTimeConverter.toFirmware(
                weekDayIndex, offTime ?: "23:59", cmsZone, firmwareZone,
            )
            createLog(LogTag, false, true) {
                "PelroTro schedule day=$weekDayIndex on=$onTime off=$offTime " +
                    "(${cmsZone.id}) -> fw on=${firmwareOn?.time}/${firmwareOn?.firmwareWeekday} " +
                    "off=${firmwareOff?.time}/${firmwareOff?.firmwareWeekday} (${firmwareZone.id})"
            }
            // If either time fails to convert, the whole day is dropped rather than writing an
            // entry with only one half.
            if (firmwareOn == null || firmwareOff == null) continue

            val powerOn = JSONObject().apply {
                put("time", firmwareOn.time)
                put(
                    "weekday",
                    JSONArray().put(firmwareOn.firmwareWeekday.toString()),
                )
            }
            val powerOff = JSONObject().apply {
                put("time", firmwareOff.time)
                put(
                    "weekday",
                    JSONArray().put(firmwareOff.firmwareWeekday.toString()),
                )
            }

            list.add(
                JSONObject().apply {
                    // Ids are consecutive over the entries actually added. A skipped day leaves no
                    // gap, so the fourth entry built gets startId + 3.
                    put("id", (startId + list.size).toString())
                    put("isEnable", true)
                    put("power_on", powerOn)
                    put("power_off", powerOff)
                },
            )
        }

        return list
    }

    /**
     * Decides today's power state from the schedule window: if "now" falls outside
     * today's on-window, the screen is turned off and the app marked as turned off;
     * inside the window the screen is turned on and the app marked as turned on.
     */
    private fun checkVSTodayPowerState(
        settingEntity: SettingEntity,
        vsPowerManager: VSPowerManager,
    ) {
        val todayWeekday = PowerScheduleUtils.getTodayWeekdayIndex()
        val powerSchedule = settingEntity.powerSchedule

        // No schedule entry for today => nothing to enforce, apart from bringing back a screen
        // that an earlier schedule turned off.
        val onTime = powerSchedule.turnOn
            ?.firstOrNull { PowerScheduleUtils.isActiveOn(it, todayWeekday) }?.time
        val offTime = powerSchedule.turnOff
            ?.firstOrNull { PowerScheduleUtils.isActiveOn(it, todayWeekday) }?.time

        if (onTime == null && offTime == null) {
            if (screenOffBySchedule) {
                screenOffBySchedule = false
                OctopusApp.IGNORE_RESTART_SERVICE = false
                vsPowerManager.setScreenPowerEnabled(true)
                persistPowerStatus(OctopusApp.appContext, isOn = true)
            }
            return
        }

        val onDate = PowerScheduleUtils.timeToTodayDate(onTime ?: "00:00") ?: return
        val offDate = PowerScheduleUtils.timeToTodayDate(offTime ?: "23:59") ?: return

        val withinOnWindow = isInDateBetweenSelection(
            startDate = onDate,
            endDate = offDate,
        )

        // Outside the on-window this flag is set to true, and it is cleared again once the window
        // is reached.
        OctopusApp.IGNORE_RESTART_SERVICE = !withinOnWindow

        if (!withinOnWindow) {
            // Outside the on-window the auto restart is disabled.
            AutoRestartState.get().isEnabled = false
        }

        screenOffBySchedule = !withinOnWindow

        vsPowerManager.setScreenPowerEnabled(withinOnWindow)
        // The write runs on [powerStatusScope] and may finish after this method has returned.
        persistPowerStatus(OctopusApp.appContext, isOn = withinOnWindow)

        createLog(LogTag, false, true) {
            "PelroTro ${if (withinOnWindow) "within" else "out of"} on-window ($onTime - $offTime), " +
                if (withinOnWindow) "screen on" else "screen off"
        }
    }
}
