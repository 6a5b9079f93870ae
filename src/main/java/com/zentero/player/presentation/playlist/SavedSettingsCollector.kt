/*
 * Applies a settings state only when it differs from the fragment's last state and the
 * activity-wide new-launch flag is still set.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.presentation.MainActivity
import kotlinx.coroutines.flow.FlowCollector

class SavedSettingsCollector(
    private val fragment: PlaylistFragment
) : FlowCollector<UpdateSettingsState> {
    override suspend fun emit(settingsState: UpdateSettingsState) {
        if (settingsState != fragment.lastSettingsState) {
            // The flag is cleared here, so later distinct states are skipped while it stays false.
            if (MainActivity.isNewLaunch) {
                MainActivity.isNewLaunch = false
                fragment.lastSettingsState = settingsState

                settingsState.handleSettings(fragment.activity as? MainActivity, fragment.viewModel)
            }
        }
    }
}
