/*
 * Reacts to a Boolean warning state from a flow by toggling the fragment's alert message; on false
 * it also stops pending handler work and empties both adapters.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.presentation.playlist.adapter.FoldersAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveWarningStateCollector(
    private val fragment: PlaylistFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // True only hides the alert and leaves handlers and adapters untouched.
        if (value) {
            fragment.hideAlertMessage()
        } else {
            fragment.showAlertMessage()

            // Stop every pending playback callback before both adapters are cleared
            FoldersAdapter.handlerList.forEach { handler ->
                handler.removeCallbacksAndMessages(null)
            }

            // A null program state or handler skips this step.
            fragment.viewModel.programState.value?.handler?.removeCallbacksAndMessages(
                null
            )
            // Passing null clears the adapter's list; the trailing callback only calls a no-op.
            fragment.currentAdapter.submitList(null) {
                emitStepOne()
            }
            fragment.currentAdapterNext.submitList(null) {
                emitStepTwo()
            }
        }
    }

    /**
     * Both helpers return Unit and do nothing.
     */
    companion object {
        internal fun emitStepOne() = Unit

        internal fun emitStepTwo() = Unit
    }
}
