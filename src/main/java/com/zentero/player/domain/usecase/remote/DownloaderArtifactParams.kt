/*
 * Bundles the inputs for one artifact download: URL, md5, identifiers, an index into a folder item
 * list, a download-state callback and an optional sourceUrl.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.presentation.playlist.state.DownloadState

data class DownloaderArtifactParams(
    val url: String,
    val md5: String,
    val uuid: String,
    val description: String,
    val currentIndex: Int,
    val withoutURlFolderItemList: List<FolderItemEntity>,
    val action: (DownloadState) -> Unit,
    val sourceUrl: String? = null
)
