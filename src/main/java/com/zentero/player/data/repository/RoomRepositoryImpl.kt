/*
 * Wraps one ProgramsDao behind the RoomRepository interface, adding error handling only to the two
 * reads that return LocalResource. getLocalMedias and getPrograms switch to the injected
 * ioDispatcher, catch any Exception, log it under TAG and return LocalResource.Error carrying the
 * message. The other methods call the DAO in the caller's context and let exceptions reach the
 * caller. Program data spans four DAO tables, which addProgram writes and clearPrograms empties
 * together.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getOrWriteNull
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.data.db.ProgramsDao
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.repository.RoomRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class RoomRepositoryImpl(
    private val programsDao: ProgramsDao,
    private val ioDispatcher: CoroutineDispatcher
) : RoomRepository {

    override suspend fun getLocalMedias(): LocalResource<List<LocalMedia>> {
        return withContext(ioDispatcher) {
            try {
                val medias = programsDao.getLocalMedias()
                LocalResource.Success(medias)
            } catch (e: Exception) {
                createLog(TAG, true) { "Error when called getLocalMedias: $e" }
                // The exception message may be null, so it passes through getOrWriteNull before
                // going into Error.
                LocalResource.Error(e.message.getOrWriteNull())
            }
        }
    }

    override suspend fun addLocalMedia(localMedia: LocalMedia) {
        programsDao.addLocalMedia(localMedia)
    }

    override suspend fun changeLocalMediaStatus(newStatus: Int, downloadId: Long) {
        programsDao.changeLocalMediaStatus(newStatus, downloadId)
    }

    /**
     * A non-empty desc limits deletion to rows matching both uuid and desc. An empty desc falls
     * back to the uuid-only DAO overload.
     */
    override suspend fun deleteLocalMedia(uuid: String, desc: String) {
        if(desc.isNotEmpty())
            programsDao.deleteLocalMedia(uuid, desc)
        else
            programsDao.deleteLocalMedia(uuid)
    }

    override suspend fun deleteOtherLocalMedias(uuid: String, keepDownloadId: Long) {
        programsDao.deleteOtherLocalMedias(uuid, keepDownloadId)
    }
    override suspend fun deleteLocalMediaByDownloadId(downloadId: Long) {
        programsDao.deleteLocalMediaByDownloadId(downloadId)
    }

    override suspend fun clearLocalMedias() {
        programsDao.clearLocalMedias()
    }

    override suspend fun getPrograms(): LocalResource<ProgramEntities> {
        return withContext(ioDispatcher) {
            try {
                // The four DAO reads run one after another, and no transaction is opened here. If
                // any one of them throws, the whole call returns Error rather than a partial
                // ProgramEntities.
                val programs = ProgramEntities(
                    scenesItemEntity = programsDao.getScenesItems(),
                    layout = programsDao.getLayout(),
                    folders = programsDao.getFolders(),
                    folderItemEntity = programsDao.getFolderItems()
                )
                LocalResource.Success(programs)
            } catch (e: Exception) {
                createLog(TAG, true) { e.toDetailedLogString() }
                LocalResource.Error(e.message.getOrWriteNull())
            }
        }
    }

    /**
     * Items are inserted one call at a time, in the order scenes, folders, folder items, layout.
     * If an insert throws, the rows written before it stay, and the exception reaches the caller.
     */
    override suspend fun addProgram(programEntities: ProgramEntities) {
        programEntities.scenesItemEntity.forEach {
            programsDao.addScenesItem(it)
        }
        programEntities.folders.forEach {
            programsDao.addFolder(it)
        }
        programEntities.folderItemEntity.forEach {
            programsDao.addFolderItem(it)
        }
        programEntities.layout.forEach {
            programsDao.addLayoutItem(it)
        }
    }

    override suspend fun clearPrograms() {
        programsDao.clearScenesItems()
        programsDao.clearFolders()
        programsDao.clearFolderItems()
        programsDao.clearLayoutItems()
    }

    override suspend fun deleteFolderItem(itemId: String) {
        programsDao.deleteFolderItemById(itemId)
    }

    override suspend fun getAllAnalyticEvents(): List<AnalyticEventEntity> {
        return programsDao.getAllAnalyticEvents()
    }

    /**
     * This method is not suspend, so the insert runs on whatever thread calls it.
     */
    override fun addAnalyticEvent(response: AnalyticEventEntity) {
        programsDao.insertAnalyticEvent(response)
    }

    override suspend fun deleteAnalyticEvents() {
        programsDao.deleteAnalyticEvents()
    }

    companion object {
        private const val TAG = "RoomRepositoryImpl"
    }
}
