package com.zentero.player.presentation.playlist

import kotlinx.coroutines.flow.FlowCollector

/** Forwards key direction events to the fragment; ignored during maintenance. */
internal class KeyDirectionCollector(
  private val fragment: PlaylistFragment,
) : FlowCollector<Int?> {
  override suspend fun emit(value: Int?) {
    if (value != null) {
      // Maintenance is checked per event, so directions arriving during maintenance are dropped,
      // not queued.
      if (PlaylistFragment.isMaintenance) return
      fragment.handleKeyDirection(value)
    }
  }
}
