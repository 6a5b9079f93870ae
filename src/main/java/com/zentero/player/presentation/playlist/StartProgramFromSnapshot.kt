/*
 * Adapts PlaylistViewModel.startProgram to a function type for the snapshot path, adding no logic
 * of its own.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.data.dto.GetInfoResponse

internal class StartProgramFromSnapshot(
    private val viewModel: PlaylistViewModel
) : (GetInfoResponse) -> Unit {
    override fun invoke(program: GetInfoResponse) {
        viewModel.startProgram(program)
    }
}
