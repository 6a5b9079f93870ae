/*
 * Collects the shared UDP socket message state for a folder partition. Each message goes to a
 * FolderSocketMessageHandler tied to the same generation, folder and position.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.data.api.SlaveUDPClient
import com.zentero.player.domain.entity.FolderEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class FolderSyncCollector(
    private val generation: Int,
    private val partition: ScreenPartitionVH,
    private val folder: FolderEntity,
    private val position: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels a handler that is still running when a newer message arrives, so
        // only the newest message is processed to the end.
        SlaveUDPClient.mSocketMessageState.collectLatest(
            FolderSocketMessageHandler(generation, partition, folder, position)
        )
    }
}
