package com.zentero.player.presentation.playlist

import com.zentero.player.common.state.CommandState
import com.zentero.player.presentation.MainActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs each non-null command of a state in this fixed order and skips null fields.
 */
internal class CommandStateCollector(private val fragment: PlaylistFragment) : FlowCollector<CommandState> {
    override suspend fun emit(state: CommandState) {
        // requireActivity and requireContext throw if the fragment is detached when a state
        // arrives.
        state.screenshotCommandState?.handleScreenshot(fragment.requireActivity())
        state.updateSoftwareCommandState?.handleUpdateSoftware(fragment.requireActivity())
        state.reportCommandState?.handleReport(fragment.requireContext())
        // Passes null when the activity is absent or is not a MainActivity.
        state.updateSettingsCommandState?.handleSettings(fragment.activity as? MainActivity, fragment.viewModel)
        state.turnOnOffCommandState?.handleTurnOnOff(fragment.requireContext(), fragment.viewModel, fragment.currentAdapter, fragment.currentAdapterNext)
        state.logsCommandState?.handleLogs(fragment.requireContext())
    }
}
