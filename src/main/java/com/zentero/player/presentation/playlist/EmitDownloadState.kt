/*
 * Publishes a download state through the view model's _downloadState flow.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.presentation.playlist.state.DownloadState

private suspend fun PlaylistViewModel.emitDownloadState(state: DownloadState) {
    _downloadState.emit(state)
}
