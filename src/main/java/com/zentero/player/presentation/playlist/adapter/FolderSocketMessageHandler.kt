/*
 * Handles one socket message for a folder partition. It drops the message if the partition has
 * been rebound, and otherwise prepares the folder's items, shows the alert screen, then applies
 * the sync message.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.domain.entity.FolderEntity

internal class FolderSocketMessageHandler(
    private val generation: Int,
    private val partition: ScreenPartitionVH,
    private val folder: FolderEntity,
    private val position: Int,
) : suspend (String) -> Unit {
    override suspend fun invoke(message: String) {
        // bindGeneration이 바뀌었으면 이전 바인딩에 대한 메시지이므로 무시한다.
        if (generation != partition.bindGeneration) return
        // The same prepared value is used for both the alert screen and the sync processing.
        val ssp = partition.prepareItems(folder)
        partition.showAlertScreen(ssp)
        partition.processWsSyncMessage(message, position, ssp)
    }
}
