/*
 * Carries out a turn_on or turn_off command by switching screen power, then answers with a success
 * reply. The vendor power manager is used when the manufacturer is PELROTRO and SDKDeviceHelper
 * otherwise. handleTurnOnOff, used with the playlist, also stops playback on turn_off and reloads
 * the current folder on turn_on, unless the current program is flagged as expired. A failure in
 * the power switch is only logged and does not change the reply.
 */
package com.zentero.player.common.state

import android.content.Context
import android.os.Build
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.handler.powerschedule.PelroTroPowerScheduleStrategy
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter
import com.zentero.player.presentation.setup.SetupViewModel
import com.renvivex.sdk.SDKDeviceHelper
import com.pelrotro.vsapicompat.VSPowerManager

data class TurnOnOffCommandState(
    private val commandId: String,
    private val needToTurnOff: Boolean = false
) {
    private fun turnOnOffOpenSDK(needToTurnOff: Boolean) {
        try {
            // Nothing is switched when the SDK is not connected. setScreenStatus takes a screen-on
            // flag, hence the negation.
            if (MainViewModel.CURRENT_SDK_IS_CONNECTED) {
                SDKDeviceHelper().setScreenStatus(!needToTurnOff)
            }
        } catch (e: Exception) {
            createLog("TurnOnOffCommandState", isError = true) { e.toDetailedLogString() }
        }
    }

    private fun turnOnOffPelroTro(ctx: Context, needToTurnOff: Boolean) {
        try {
            // On turn_off the restart service is told to stand down and auto restart is disabled.
            // On turn_on only the ignore flag is cleared. The schedule's screen-off marker is
            // cleared for both actions.
            OctopusApp.IGNORE_RESTART_SERVICE = needToTurnOff
            PelroTroPowerScheduleStrategy.screenOffBySchedule = false
            if (needToTurnOff) {
                AutoRestartState.get().isEnabled = false
            }
            VSPowerManager.getInstance(ctx).setScreenPowerEnabled(!needToTurnOff)
        } catch (e: Exception) {
            createLog("TurnOnOffCommandState", isError = true) { e.toDetailedLogString() }
        }
    }

    /**
     * The setup screen's form: the screen power is switched and the command answered; there is
     * no playlist to stop or resume.
     */
    fun handleCommandResult(ctx: Context, viewModel: SetupViewModel) {
        if (Build.MANUFACTURER.equals("PELROTRO", ignoreCase = true)) {
            turnOnOffPelroTro(ctx, needToTurnOff)
        } else {
            turnOnOffOpenSDK(needToTurnOff)
        }
        mqtt?.makeReply(true, commandId, if (needToTurnOff) "turn_off" else "turn_on", "Success")
    }

    fun handleTurnOnOff(
        ctx: Context,
        viewModel: PlaylistViewModel,
        adapter: FoldersAdapter?,
        adapterNext: FoldersAdapter?
    ) {
        val action = if (needToTurnOff) "turn_off" else "turn_on"

        if (Build.MANUFACTURER.equals("PELROTRO", ignoreCase = true)) {
            turnOnOffPelroTro(ctx, needToTurnOff)
        } else {
            turnOnOffOpenSDK(needToTurnOff)
        }

        // While the expired-program flag is set, playback and both adapters are left untouched.
        if (PlaylistViewModel.IS_CURRENT_EXPIRED_PROGRAM.not()) {
            if (action == "turn_off") {
                // Dropping every queued callback on the program handler stops it from advancing,
                // and null lists empty both adapters so nothing stays on screen.
                viewModel.programState.value?.handler?.removeCallbacksAndMessages(null)
                adapter?.submitList(null)
                adapterNext?.submitList(null)
            } else {
                // needToIncrement = false reloads the folder playback was on instead of moving to
                // the next one.
                viewModel.getCurrentFolder(needToIncrement = false)
            }

            PlaylistViewModel.IS_CURRENT_EXPIRED_PROGRAM = false
        }

        mqtt?.makeReply(true, commandId, action, "Success")
    }

    companion object
}
