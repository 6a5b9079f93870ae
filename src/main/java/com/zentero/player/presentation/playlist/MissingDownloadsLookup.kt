/*
 * Captures the inputs for a deferred suspend lookup of which downloads are missing after a
 * reconnect. When invoked, it passes the expected items, the already-downloaded URLs and the
 * on-disk check to DownloadHandler.missingOnReconnect and returns that result. The on-disk check
 * reads downloadHandler from the view model at call time, not when the object is built.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.handler.DownloadHandler
import com.zentero.player.domain.entity.FolderItemEntity
import kotlinx.coroutines.CoroutineScope

private class MissingDownloadsLookup(
    private val expectedItems: List<FolderItemEntity>,
    private val downloadedUrls: Set<String>,
    private val viewModel: PlaylistViewModel
) : suspend (CoroutineScope) -> DownloadHandler.Companion.MissingDownloads {
    override suspend fun invoke(scope: CoroutineScope): DownloadHandler.Companion.MissingDownloads =
        DownloadHandler.missingOnReconnect(
            expectedItems,
            downloadedUrls,
            viewModel.downloadHandler::isMediaFileOnDisk
        )
}
