package com.zentero.player.presentation.playlist

internal suspend fun PlaylistFragment.observeCommandState() {
    // collect suspends until the flow completes or the coroutine is cancelled.
    viewModel.commandState.collect(CommandStateCollector(this))
}
