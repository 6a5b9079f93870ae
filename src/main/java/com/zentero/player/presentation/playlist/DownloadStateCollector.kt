package com.zentero.player.presentation.playlist

import com.zentero.player.common.Toastie
import com.zentero.player.presentation.playlist.state.DownloadState

import kotlinx.coroutines.flow.FlowCollector

/** Collects download state and forwards progress to the current and next adapters. */
internal class DownloadStateCollector(
  private val dialog: Toastie,
  private val fragment: PlaylistFragment,
) : FlowCollector<DownloadState?> {
  override suspend fun emit(value: DownloadState?) {
    // Null states are skipped; both adapters are read from the fragment on every emission, so
    // replaced adapters get later progress.
    value?.handleProgress(dialog, fragment.currentAdapter, fragment.currentAdapterNext, fragment.viewModel)
  }
}
