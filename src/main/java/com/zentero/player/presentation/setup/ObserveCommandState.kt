/*
 * Collects command states until the flow ends or is cancelled, passing each non-null sub-state to
 * its handler in order: screenshot, update, report, logs.
 */
package com.zentero.player.presentation.setup

internal suspend fun SetupFragment.collectCommandStates(): Unit = viewModel.commandState.collect { commandState ->
    commandState.screenshotCommandState?.handleScreenshot(requireActivity())
    commandState.updateSoftwareCommandState?.handleUpdateSoftware(requireActivity())
    commandState.reportCommandState?.handleReport(requireContext())
    commandState.logsCommandState?.handleLogs(requireContext())
}
