/*
 * Handles the scheduled power-on broadcast by first re-arming next week's alarm, then doing the
 * switch-on work inside the goAsync block. When the manufacturer reports PelroTro, it enables the
 * screen through VSPowerManager. Elsewhere it reads the stored power status and, only if that is
 * not "turned_on", marks the device as on and runs root shell commands to wake and reboot it.
 */
package com.zentero.player.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.datastore.preferences.core.stringPreferencesKey

import com.zentero.player.OctopusApp
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.goAsync
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.handler.powerschedule.PelroTroPowerScheduleStrategy
import com.zentero.player.data.repository.getDataStore
import com.zentero.player.data.repository.markAsTurnedOn
import com.zentero.player.domain.usecase.local.device.SetScheduleAlarmUseCaseImpl
import com.pelrotro.vsapicompat.VSPowerManager

import kotlinx.coroutines.flow.first

/** A [BroadcastReceiver] that turns the device on at its scheduled time,
 * on PelroTro devices through [VSPowerManager], elsewhere with the root command "input keyevent 82" followed by a reboot.**/
class TurnOnScheduleReceiver : BroadcastReceiver() {

    /**
     *  Check whether the stored power status says the device is turned on
     * */
    private suspend fun Context.isTurnedOn(): Boolean {
        // Any exception while reading the DataStore is logged and treated as "off", so the
        // receiver then goes on to switch the device on.
        try {
            val powerStatusKey = stringPreferencesKey("power_status")
            val scheduleState = getDataStore().data.first()
                .get(powerStatusKey)

            // A missing key gives null, which is unequal to "turned_on" and so also counts as off.
            return scheduleState == "turned_on"
        } catch (e: Exception) {
            "ScheduleTurnOnReceiver".createLog(isError = true) { "Error when isTurnedOn -> $e" }
        }

        return false
    }

    private suspend fun turnOnPelroTro(context: Context) {
        try {
            OctopusApp.IGNORE_RESTART_SERVICE = false

            // Clears the shared flag so the schedule strategy no longer treats the screen as
            // switched off by the schedule.
            PelroTroPowerScheduleStrategy.screenOffBySchedule = false
            VSPowerManager.getInstance(context).setScreenPowerEnabled(true)
            // This runs only if setScreenPowerEnabled returned without throwing, so a failure
            // leaves the stored status unchanged.
            context.markAsTurnedOn()

            createLog("ScheduleTurnOnReceiver", isDebug = true) {"PelroTro scheduled screen on"}
        } catch (e: Exception) {
            "ScheduleTurnOnReceiver".createLog(isError = true) { e.toDetailedLogString() }
        }
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        // The alarm is re-armed before any switch-on work, so it is still set if that work fails;
        // a null context skips it.
        context?.let { SetScheduleAlarmUseCaseImpl.rescheduleNextWeek(it, intent, isOff = false) }

        goAsync {
            // PelroTro devices skip the stored-status check and are always switched on.
            if(Build.MANUFACTURER.equals("PELROTRO", ignoreCase = true)) { turnOnPelroTro(context ?: return@goAsync) }
            else if (context != null) {

                if(context.isTurnedOn()) {
                    createLog("ScheduleTurnOnReceiver", isDebug = true) {"Not necessary to turn on!"}
                } else {
                    // The status is written before the shell commands, so a later broadcast skips
                    // the wake-up even if the reboot fails.
                    context.markAsTurnedOn()

                    RootUtil.executeShell("input keyevent 82", {e ->
                        "ScheduleTurnOnReceiver".createLog(isError = true) { e.toDetailedLogString() }
                    }, { result ->
                        createLog("ScheduleTurnOnReceiver", isDebug = true) {"Scheduled turn on starting.. ($result)" }
                        // The reboot starts only from the keyevent command's success callback, so
                        // a failed wake command means no reboot.
                        RootUtil.executeShell("reboot",
                            { e -> "ScheduleTurnOnReceiver".createLog(isError = true) { "Failed while rebooting.. $e" } },
                            { result -> createLog("ScheduleTurnOnReceiver", isDebug = true) {"Rebooting.. $result" }}
                        )
                    })
                }
            } else {
                // Reached only on non-PelroTro devices with a null context.
                createLog("ScheduleTurnOnReceiver", isDebug = true) {"Not necessary to turn on!"}
            }
        }
    }

    companion object

}
