/*
 * Declares the local store for programs, local media entries and analytic events. Every call
 * except addAnalyticEvent suspends, so only that one can be called outside a coroutine. Media
 * entries can be found by uuid or by download id.
 */
package com.zentero.player.domain.repository

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.ProgramEntities

interface RoomRepository {
    /**
     * The wrapped data (LocalResource.data) is nullable, so callers must check for null after unwrapping.
     */
    suspend fun getPrograms(): LocalResource<ProgramEntities>
    suspend fun addProgram(programEntities: ProgramEntities)
    suspend fun deleteFolderItem(itemId: String)
    suspend fun deleteAnalyticEvents()
    suspend fun clearPrograms()
    suspend fun addLocalMedia(localMedia: LocalMedia)
    /**
     * Needs both uuid and desc to pick the entry.
     */
    suspend fun deleteLocalMedia(uuid: String, desc: String)
    suspend fun getLocalMedias(): LocalResource<List<LocalMedia>>
    suspend fun clearLocalMedias()
    fun addAnalyticEvent(response: AnalyticEventEntity)
    suspend fun getAllAnalyticEvents(): List<AnalyticEventEntity>
    suspend fun deleteLocalMediaByDownloadId(downloadId: Long)

    suspend fun deleteOtherLocalMedias(uuid: String, keepDownloadId: Long)
    /**
     * Sets the Int status of the media entry tied to downloadId.
     */
    suspend fun changeLocalMediaStatus(newStatus: Int, downloadId: Long)
}
