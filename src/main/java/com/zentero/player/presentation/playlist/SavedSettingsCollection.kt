package com.zentero.player.presentation.playlist

/**
 * Suspends while it collects the view model's settings state into a SavedSettingsCollector for
 * this fragment.
 */
suspend fun PlaylistFragment.collectSavedSettings() {
    viewModel.settingsState.collect(SavedSettingsCollector(this))
}
