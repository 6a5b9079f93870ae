/*
 * Lets extension code push a settings update into the view model's settings stream.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.state.UpdateSettingsState

suspend fun PlaylistViewModel.emitSettingsState(state: UpdateSettingsState) {
        _settingsState.emit(state)
    }
