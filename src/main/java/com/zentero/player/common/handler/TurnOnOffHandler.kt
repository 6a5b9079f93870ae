/*
 * Turns a remote turn-on or turn-off command into a device action chosen by Build.MANUFACTURER.
 * Sony and Vestel devices get their vendor handler and skip the generic path. TPV (Philips)
 * devices get their vendor command and then the generic path too. Other manufacturers get only the
 * generic path, which launches the caller's suspend action in the injected scope with a
 * CommandState holding the command id and direction.
 */
package com.zentero.player.common.handler

import android.os.Build
import com.zentero.player.OctopusApp
import com.zentero.player.common.Constants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.TurnOnOffCommandState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TurnOnOffHandler(
    private val coroutineScope: CoroutineScope,
    private val sonyCommandsHandler: SonyCommandsHandler,
    private val vestelCommandHandler: VestelCommandHandler,
    private val philipsCommandsHandler: PhilipsCommandsHandler
) {
    /**
     * Returns without waiting, because any launched work runs later in coroutineScope, so callers
     * can't assume the command has finished.
     */
    fun handleTurnOff(
        commandId: String,
        topicName: String,
        action: suspend (CommandState) -> Unit
    ) {
        // Cleared by vendor branches that fully handle the command; the checks are separate ifs,
        // but one manufacturer string matches at most one of them.
        var shouldExecuteCommand = true

        if (Build.MANUFACTURER.equals("SONY", ignoreCase = true)) {
            // Sony processing is launched asynchronously, whereas the Vestel handler below is
            // called directly.
            coroutineScope.launch {
                sonyCommandsHandler.processCommandSY(commandId, topicName)
            }
            shouldExecuteCommand = false
        }

        if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)) {
            // Set before the Vestel call so the flag is already true while turn-off runs;
            // handleTurnOn sets it back to false.
            OctopusApp.IGNORE_RESTART_SERVICE = true
            vestelCommandHandler.processCommandVL(commandId, topicName, "TOF")
            shouldExecuteCommand = false
        }

        // Philips TVs report "TPV" as their manufacturer
        if (Build.MANUFACTURER.equals("TPV", ignoreCase = true)) {
            // Leaves shouldExecuteCommand true, so for TPV the generic action below also runs with
            // needToTurnOff = true.
            philipsCommandsHandler.processCommandPLSequentially(Constants.PHILIPS_TURN_OFF_COMMAND)
            "TurnOnOffHandler".createLog(false, true) {
                "Sent turn off command to Philips TV"
            }
        }

        // For example, a manufacturer matching none of the three strings reaches only this launch.
        if (shouldExecuteCommand) {
            coroutineScope.launch {
                action(
                    CommandState(
                        turnOnOffCommandState = TurnOnOffCommandState(
                            commandId = commandId,
                            needToTurnOff = true
                        )
                    )
                )
            }
        }
    }

    fun handleTurnOn(
        commandId: String,
        topicName: String,
        action: suspend (CommandState) -> Unit
    ) {
        var shouldExecuteCommand = true

        if (Build.MANUFACTURER.equals("SONY", ignoreCase = true)) {
            coroutineScope.launch {
                sonyCommandsHandler.processCommandSY(commandId, topicName)
            }
            shouldExecuteCommand = false
        }

        if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)) {
            // Cleared before sending "TON", reversing the value handleTurnOff set.
            OctopusApp.IGNORE_RESTART_SERVICE = false
            vestelCommandHandler.processCommandVL(commandId, topicName, "TON")
            shouldExecuteCommand = false
        }

        // Philips TVs report "TPV" as their manufacturer
        if (Build.MANUFACTURER.equals("TPV", ignoreCase = true)) {
            philipsCommandsHandler.processCommandPLSequentially(Constants.PHILIPS_TURN_ON_COMMAND)
            "TurnOnOffHandler".createLog(false, true) {
                "Sent turn on command to Philips TV"
            }
        }

        // Reached for TPV and unmatched manufacturers, here with needToTurnOff = false.
        if (shouldExecuteCommand) {
            coroutineScope.launch {
                action(
                    CommandState(
                        turnOnOffCommandState = TurnOnOffCommandState(
                            commandId = commandId,
                            needToTurnOff = false
                        )
                    )
                )
            }
        }
    }

    companion object
}
