/*
 * Toggles the remote-control lock on each collected value: the opposite state is set in
 * MainViewModel's shared CURRENT_REMOTE_CONTROL, saved under "REMOTE_CONTROL_LOCK", then sent as a
 * lock command.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

class RemoteControlLockCollector(
    private val viewModel: MainViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // A cancelled collector returns before changing any state, so no partial toggle happens.
        if (!coroutineContext.isActive) {
            return
        }
        // Any stored value other than "OFF" is toggled to "OFF"
        if (value != "OFF") {
            MainViewModel.CURRENT_REMOTE_CONTROL = "OFF"
            viewModel.putStringUseCase("REMOTE_CONTROL_LOCK", "OFF")
            viewModel.sendRemoteControlLockCommand("OFF")
        } else {
            // Only the exact string "OFF" turns the lock on.
            MainViewModel.CURRENT_REMOTE_CONTROL = "ON"
            viewModel.putStringUseCase("REMOTE_CONTROL_LOCK", "ON")
            viewModel.sendRemoteControlLockCommand("ON")
        }
    }
}
