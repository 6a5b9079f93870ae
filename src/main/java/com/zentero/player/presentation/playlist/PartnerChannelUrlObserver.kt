package com.zentero.player.presentation.playlist

/** Collects partner channel URLs from the ViewModel. */
internal suspend fun observePartnerChannelUrl(fragment: PlaylistFragment) {
  // Suspends until the flow completes or the calling coroutine is cancelled.
  fragment.viewModel.partnerChannelUrlState.collect(PartnerChannelCollector(fragment))
}
