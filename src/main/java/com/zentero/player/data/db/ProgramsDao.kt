/*
 * Room queries for the cached program data: scenes, folders, folder items, layouts, local media
 * records and stored analytic events. Each table can be emptied wholesale, filled one row at a
 * time by inserts that replace any row with the same primary key, and read back in full, mostly
 * sorted by its id column. Local media rows also take targeted deletes and status updates keyed by
 * uuid or downloadId.
 */
package com.zentero.player.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LayoutEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.ScenesItemEntity

@Dao
interface ProgramsDao {

    @Query("DELETE FROM scenes")
    suspend fun clearScenesItems()

    @Query("DELETE FROM folders")
    suspend fun clearFolders()

    @Query("DELETE FROM folder_items")
    suspend fun clearFolderItems()

    @Query("DELETE FROM local_medias")
    suspend fun clearLocalMedias()

    @Query("DELETE FROM layouts")
    suspend fun clearLayoutItems()

    /**
     * Removes only rows matching both uuid and description; the one-argument overload below drops
     * every row for the uuid.
     */
    @Query("DELETE FROM local_medias WHERE uuid = :uuid AND description = :desc")
    suspend fun deleteLocalMedia(uuid: String, desc: String)

    @Query("DELETE FROM local_medias WHERE uuid = :uuid")
    suspend fun deleteLocalMedia(uuid: String)

    @Query("DELETE FROM folder_items WHERE id = :uuid")
    suspend fun deleteFolderItemById(uuid: String)

    /**
     * Deletes this uuid's rows whose downloadId differs from keepDownloadId, leaving the row for
     * that download.
     */
    @Query("DELETE FROM local_medias WHERE uuid = :uuid AND downloadId != :keepDownloadId")
    suspend fun deleteOtherLocalMedias(uuid: String, keepDownloadId: Long)

    @Query("DELETE FROM local_medias WHERE downloadId = :downloadId")
    suspend fun deleteLocalMediaByDownloadId(downloadId: Long)

    /**
     * REPLACE means a row with the same primary key is deleted and reinserted rather than the
     * insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFolder(folderEntity: FolderEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFolderItem(folderItemEntity: FolderItemEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addScenesItem(scenesItem: ScenesItemEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addLayoutItem(layoutEntity: LayoutEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addLocalMedia(folderItemEntity: LocalMedia)

    @Query("SELECT * FROM scenes ORDER BY scenesId ASC")
    suspend fun getScenesItems(): List<ScenesItemEntity>

    /**
     * No ORDER BY here, so SQLite returns layouts in no guaranteed order.
     */
    @Query("SELECT * FROM layouts")
    suspend fun getLayout(): List<LayoutEntity>

    @Query("SELECT * FROM folders ORDER BY folderId ASC")
    suspend fun getFolders(): List<FolderEntity>

    @Query("SELECT * FROM folder_items ORDER BY itemId ASC")
    suspend fun getFolderItems(): List<FolderItemEntity>

    @Query("SELECT * FROM local_medias ORDER BY roomId ASC")
    suspend fun getLocalMedias(): List<LocalMedia>

    @Query("DELETE FROM analytic_events")
    suspend fun deleteAnalyticEvents()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAnalyticEvent(response: AnalyticEventEntity)

    @Query("SELECT * FROM ANALYTIC_EVENTS")
    suspend fun getAllAnalyticEvents(): List<AnalyticEventEntity>

    /**
     * Sets the status on every row sharing downloadId; with no match nothing changes.
     */
    @Query("UPDATE local_medias SET status = :newStatus WHERE downloadId = :downloadId")
    suspend fun changeLocalMediaStatus(newStatus: Int, downloadId: Long)
}
