package com.zentero.player.presentation.playlist

/** Collects key direction events from [PlaylistFragment.directionViewModel]. */
internal suspend fun observeKeyDirection(fragment: PlaylistFragment) {
  // Suspends until the flow completes or the calling coroutine is cancelled.
  fragment.directionViewModel.keyDirection.collect(KeyDirectionCollector(fragment))
}
