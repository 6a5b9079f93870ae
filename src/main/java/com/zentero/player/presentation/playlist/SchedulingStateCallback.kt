/*
 * When asked to stop scheduling, this callback logs, shows an alert, and cancels pending handler
 * work. It also empties both adapters and clears the program from the player utilities. A false
 * argument does nothing.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter

class SchedulingStateCallback(
    private val fragment: PlaylistFragment
) : (Boolean) -> Unit {
    override fun invoke(shouldStopScheduling: Boolean) {
        if (shouldStopScheduling) {
            createLog(
                "PlaylistFragment",
                false,
                true
            ) { "Program scheduling stopped" }
            fragment.showAlertMessage()

            // Passing null removes all pending callbacks and messages from each handler.
            FoldersAdapter.handlerList.forEach { handler ->
                handler.removeCallbacksAndMessages(null)
            }

            fragment.viewModel.programState.value?.handler?.removeCallbacksAndMessages(null)
            fragment.currentAdapter.submitList(null) {}
            fragment.currentAdapterNext.submitList(null) {}
            fragment.viewModel.playerUtils.clearProgram()
        }
    }
}
