package com.zentero.player.presentation.playlist

import com.zentero.player.data.dto.GetInfoResponse

/** Starts playback of a program via the view model. */
internal class ProgramStartHandler(
  private val fragment: PlaylistFragment,
) : (GetInfoResponse) -> Unit {
  /**
   * Lets program start be passed wherever a (GetInfoResponse) -> Unit callback is expected.
   */
  override fun invoke(program: GetInfoResponse) {
    fragment.viewModel.startProgram(program)
  }
}
