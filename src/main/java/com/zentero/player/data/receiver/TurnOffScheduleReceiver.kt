/*
 * Handles the scheduled turn-off broadcast. It first re-arms the same alarm for next week, then
 * does the power-off work in the coroutine started by goAsync. On PelroTro devices it switches the
 * screen off through the vendor power manager. On other devices it stops if the stored power
 * status already reads off. Otherwise it cancels the reboot alarm, disables auto-restart, starts
 * the signage service, records the off state and sends a power key press through the root shell.
 */
package com.zentero.player.data.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.datastore.preferences.core.stringPreferencesKey
import com.zentero.player.OctopusApp
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.goAsync
import com.zentero.player.common.extensions.startService
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.handler.powerschedule.PelroTroPowerScheduleStrategy
import com.zentero.player.common.state.AutoRestartState
import com.zentero.player.data.repository.getDataStore
import com.zentero.player.data.repository.markAsTurnedOff
import com.zentero.player.data.service.SignageService
import com.zentero.player.domain.usecase.local.device.SetScheduleAlarmUseCaseImpl
import com.pelrotro.vsapicompat.VSPowerManager
import kotlinx.coroutines.flow.first

class TurnOffScheduleReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "ScheduleTurnOffReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            // This runs before goAsync and before every early return, so next week's alarm is
            // re-armed even when the device is already off.
            SetScheduleAlarmUseCaseImpl.rescheduleNextWeek(context, intent, true)
        }
        goAsync {
            // PelroTro devices skip the already-off check, so the screen is always switched off
            // and marked off again.
            if (Build.MANUFACTURER.equals("PELROTRO", ignoreCase = true)) {
                context?.turnOffPelroTro()
                return@goAsync
            }
            // With a null context nothing is done on either path, since the PelroTro branch also
            // uses a safe call.
            context ?: return@goAsync
            // A repeated broadcast after a completed turn-off ends here, so the power key is not
            // pressed again.
            if (context.isTurnedOff()) {
                createLog(TAG, isInfo = true) { "Not necessary to turn off!" }
                return@goAsync
            }
            // The reboot alarm is cancelled and auto-restart disabled before the power key press.
            context.cancelRebootScheduler()
            AutoRestartState.get().isEnabled = false

            context.startService(SignageService::class.java)
            context.markAsTurnedOff()

            // Key event 26 is the power key
            RootUtil.executeShell(command = "input keyevent 26", onError = { error ->
                createLog(TAG, isError = true) { error.toDetailedLogString() }
            }) { responseMessage ->
                createLog(TAG, isInfo = true) { "Scheduled turn off starting.. ($responseMessage)" }
            }
        }
    }

    private fun Context.cancelRebootScheduler() {
        // AlarmManager.cancel removes alarms whose intent matches this one, meaning the same
        // receiver and request code 0. The reboot alarm is only found if it was registered with
        // that same shape.
        val alarmIntent = Intent(this, RebootScheduleReceiver::class.java).let { intent ->
            PendingIntent.getBroadcast(
                this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        }
        (getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarmIntent)
    }

    /**
     * Returns true only when the stored "power_status" string equals "turned_off". A missing key
     * or a read failure returns false, which lets the turn-off go ahead.
     */
    private suspend fun Context.isTurnedOff(): Boolean {
        return try {
            val deviceKey = stringPreferencesKey("power_status")
            this.getDataStore().data.first()[deviceKey] == "turned_off"
        } catch (e: Exception) {
            createLog(TAG, isError = true) { "Error when is turned On -> ${e.message}" }
            false
        }
    }

    /**
     * The flags are set before the vendor call. If that call throws, markAsTurnedOff is skipped,
     * but the flags stay set.
     */
    private suspend fun Context.turnOffPelroTro() {
        try {
            OctopusApp.IGNORE_RESTART_SERVICE = true
            AutoRestartState.get().isEnabled = false
            PelroTroPowerScheduleStrategy.screenOffBySchedule = true
            VSPowerManager.getInstance(this).setScreenPowerEnabled(false)
            markAsTurnedOff()
            createLog(TAG, isInfo = true) { "PelroTro scheduled screen off" }
        } catch (e: Exception) {
            createLog(TAG, isError = true) { e.toDetailedLogString() }
        }
    }
}
