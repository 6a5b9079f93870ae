/*
 * Passes the pending settings command, if one is set, the current main activity and the playlist
 * view model; otherwise nothing happens.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.OctopusApp
import com.zentero.player.common.state.CommandState

internal class EmitCommandStateAction(
    private val state: CommandState,
    private val model: PlaylistViewModel,
) {
    operator fun invoke() {
        state.updateSettingsCommandState?.handleSettings(OctopusApp.currentMainActivity(), model)
    }
}
