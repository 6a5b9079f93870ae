/*
 * Manages a playback device's local storage, web data, pending downloads and Android alarms for
 * scenes and on/off schedules, all built on the injected use cases and the Application context.
 * Cleanup runs at two depths. clearStorage removes only media that no scene, Lift and Learn entity
 * or pending program still references. deleteScreen wipes files, caches, web data, database tables
 * and datastore values, then answers the MQTT command that asked for it. Alarm helpers pair each
 * PendingIntent request code with a receiver class, so cancelling rebuilds the same pairs that
 * scheduling used. Callback-style methods run in the injected coroutineScope; clearStorage shifts
 * its work onto ioDispatcher.
 */
package com.zentero.player.presentation.playlist.util

import android.app.AlarmManager
import android.app.Application
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebStorage
import com.google.gson.Gson
import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.clearDataStoreExceptScreenTag
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.deleteSafely
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.extensions.orphanUrlPackageFiles
import com.zentero.player.common.extensions.resetWebViewErrorDialogAttempt
import com.zentero.player.common.extensions.saveUIRefreshRetriesCount
import com.zentero.player.common.extensions.scheduleTimeToday
import com.zentero.player.common.extensions.timeOnDay
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.urlPackage
import com.zentero.player.common.extensions.zonedDate
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.receiver.SceneEndScheduleReceiver
import com.zentero.player.data.receiver.SceneStartScheduleReceiver
import com.zentero.player.data.receiver.TurnOffScheduleReceiver
import com.zentero.player.data.receiver.TurnOnScheduleReceiver
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.SceneItemDayEntity
import com.zentero.player.domain.entity.ScheduleDayEntity
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.device.SetSceneAlarmUseCase
import com.zentero.player.domain.usecase.local.device.SetScheduleAlarmUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.ClearLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.ClearProgramsUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetScenesUseCase
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.isInWindow
import java.io.File
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The injected coroutineScope hosts every fire-and-forget operation here, so cancelling that scope
 * stops any read, clear or delete still in flight.
 */
class PlayerUtils(
    private val coroutineScope: CoroutineScope,
    private val application: Application,
    private val setScheduleAlarmUseCase: SetScheduleAlarmUseCase,
    private val setSceneAlarmUseCase: SetSceneAlarmUseCase,
    private val getScenesUseCase: GetScenesUseCase,
    private val getLocalMediasUseCase: GetLocalMediasUseCase,
    private val clearLocalMediasUseCase: ClearLocalMediasUseCase,
    private val deleteLocalMediaUseCase: DeleteLocalMediaUseCase,
    private val clearProgramsUseCase: ClearProgramsUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val putStringUseCase: PutStringUseCase,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Deletes media files only when the local media list loads; on an Error result, nothing at all
     * is deleted.
     */
    private suspend fun deleteAllMediaFiles() {
        when (val localMedias = getLocalMediasUseCase()) {
            is LocalResource.Error -> createLog("PlaylistViewModel") { "GetLocalMedia error : ${localMedias.message}" }

            is LocalResource.Success -> {
                // Removes the files named by the database rows first, then the whole download
                // directories, which also catches files no row points to.
                deleteMediaFiles(localMedias.data)

                val downloadDir = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                deleteDirectoryFiles(downloadDir)

                val octopusDownloadDir = application.getExternalFilesDir("OctopusDownloads")
                deleteDirectoryFiles(octopusDownloadDir)

                // The ExtensionMedia folder is removed with all its subfolders; any exception is
                // dropped so the log file cleanup below still runs.
                runCatching {
                    File(application.getExternalFilesDir(null), "ExtensionMedia").deleteRecursively()
                }

                // Only top-level .txt files in internal storage are treated as logs here.
                deleteLogFiles(File(application.filesDir.path))
            }

            else -> Unit
        }
    }

    /**
     * A null list deletes nothing, and rows with no fileName or no resolvable path are skipped
     * rather than failing the loop.
     */
    private fun deleteMediaFiles(localMediaItems: List<LocalMedia>?) {
        localMediaItems?.forEach { localMedia ->
            val fileName = localMedia.fileName ?: return@forEach
            val path = application.getLocalMediaPath(fileName) ?: return@forEach
            val file = File(path)
            if (file.exists()) {
                file.deleteSafely()
            }
        }
    }

    /**
     * Deletes only the direct children of the directory; a null directory or a failed listing
     * (null from listFiles) is a no-op.
     */
    private fun deleteDirectoryFiles(directory: File?) {
        directory?.listFiles()?.forEach { file ->
            if (file.exists()) {
                file.deleteSafely()
            }
        }
    }

    /**
     * For example, app.txt is deleted but app.txt.bak and subfolders are kept, since only names
     * ending in .txt match.
     */
    private fun deleteLogFiles(filesDir: File) {
        filesDir.listFiles()?.forEach { file ->
            val name = file.name
            if (name.endsWith(".txt")) {
                file.deleteSafely()
            }
        }
    }

    private fun clearWebData() {
        // The cookie and web storage calls are posted to the main looper, so they run later, after
        // this method has already returned.
        Handler(Looper.getMainLooper()).post {
            CookieManager.getInstance().removeAllCookies {
                // Flushing inside the removal callback makes sure the cookie store is persisted
                // only after every cookie is gone.
                CookieManager.getInstance().flush()
            }
            WebStorage.getInstance().deleteAllData()
        }
    }

    private fun clearCacheDir() {
        try {
            // Deletes the cache directory itself as well as its contents; errors are logged
            // without being rethrown.
            application.cacheDir.deleteRecursively()
        } catch (e: Exception) {
            createLog("PlaylistViewModel", false, false, true) {
                "Error when deleting cache files -> ${e.message}"
            }
        }
    }

    private fun cancelAllDownloads() {
        val downloadManager = application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // A Query with no filter matches every download this app's DownloadManager knows about,
        // whatever its state.
        val query = DownloadManager.Query()
        val cursor = downloadManager.query(query)

        // Each row's id is removed, which cancels a running download; rows lacking the id column
        // are skipped.
        while (cursor.moveToNext()) {
            val idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
            if (idIndex != -1) {
                val downloadId = cursor.getLong(if (idIndex == -1) 0 else idIndex)
                downloadManager.remove(downloadId)
            }
        }
        // The cursor is closed only after the loop, so an exception thrown while iterating leaves
        // it open.
        cursor.close()
    }

    /**
     * Keeps any media named by a current scene item (by URL or by URL-package file name), by a
     * Lift and Learn entity, or by pendingProgramUrls, and deletes the rest. With
     * sweepStagedLeftovers set, leftover staged files are removed first, before any other lookup.
     */
    suspend fun clearStorage(pendingProgramUrls: List<String> = emptyList(), sweepStagedLeftovers: Boolean = false) {
        withContext(ioDispatcher) {
            if (sweepStagedLeftovers) {
                deleteStagedLeftovers()
            }
            try {
                val downloadManager = application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                // Each folder item adds two entries, its url and its package file name, either of
                // which may be null; a missing scene result yields an empty list.
                val scenes = getScenesUseCase().data?.folderItemEntity?.flatMap { itemEntity ->
                    listOf(itemEntity.url, itemEntity.urlPackage()?.fileName)
                } ?: emptyList()
                val liftAndLearnUrls = UpdateSettingsState.liftAndLearnMediaEntities.map { it.url }
                val combinedItems = scenes + liftAndLearnUrls

                val localMediaItems = getLocalMediasUseCase()

                if (localMediaItems is LocalResource.Error) {
                    createLog("PlaylistViewModel") { "GetLocalMedia error : ${localMediaItems.message}" }
                    // Returning here also skips the orphan package sweep, so a failed media lookup
                    // leaves the OctopusDownloads folder untouched.
                    return@withContext
                } else if (localMediaItems is LocalResource.Success) {
                    deleteUnusedMediaFiles(localMediaItems.data, combinedItems, pendingProgramUrls, downloadManager)
                    // Pending program URLs are added here so a package belonging to an incoming
                    // program is not swept before that program is saved.
                    deleteOrphanUrlPackages(combinedItems + pendingProgramUrls)
                }

            } catch (e: Exception) {
                createLog("PlaylistViewModel") {
                    "Error when clear storage -> ${e.message}"
                }
            }
        }
    }

    /**
     * Null names are dropped and duplicates merge in the set. Errors, including non-Exception
     * Throwables, are logged so that clearStorage carries on.
     */
    private fun deleteOrphanUrlPackages(referencedNames: List<String?>) {
        try {
            val dir = application.getExternalFilesDir("OctopusDownloads")
            val packageFiles = dir?.listFiles()?.toList().orEmpty()
            val referenced = referencedNames.filterNotNull().toSet()

            // The orphan rule itself lives in orphanUrlPackageFiles; this method only maps the
            // returned names back to File objects and deletes them.
            val orphanNames = orphanUrlPackageFiles(packageFiles.map { it.name }, referenced)
            packageFiles
                .filter { orphanNames.contains(it.name) }
                .forEach { file ->
                    createLog("PlaylistViewModel", false, true) { "Deleted unused url package: ${file.name}" }
                    file.deleteSafely()
                }
        } catch (t: Throwable) {
            createLog("PlaylistViewModel") { "Url package sweep failed -> ${t.message}" }
        }
    }

    /**
     * Matches any file whose name contains .__staged__ anywhere, not just as a suffix, in the top
     * level of OctopusDownloads.
     */
    private fun deleteStagedLeftovers() {
        try {
            val dir = application.getExternalFilesDir("OctopusDownloads")
            dir?.listFiles()?.toList().orEmpty()
                .filter { it.name.contains(".__staged__") }
                .forEach { file ->
                    createLog("PlaylistViewModel", false, true) { "Deleted staged leftover: ${file.name}" }
                    file.deleteSafely()
                }
        } catch (t: Throwable) {
            createLog("PlaylistViewModel") { "Staged leftover sweep failed -> ${t.message}" }
        }
    }

    /**
     * A row is kept if its name is referenced, or if it is pending and already downloaded. For
     * example, a pending URL whose row has a status other than STATUS_SUCCESSFUL is still deleted,
     * and its download is cancelled too.
     */
    private suspend fun deleteUnusedMediaFiles(localMediaItems: List<LocalMedia>?, combinedItems: List<String?>, pendingProgramUrls: List<String>, downloadManager: DownloadManager) {
        localMediaItems?.forEach { localMedia ->
            val name = localMedia.fileName
            if (name == null ||
                combinedItems.contains(name) ||
                (pendingProgramUrls.contains(name) && localMedia.status == DownloadManager.STATUS_SUCCESSFUL)
            ) {
                return@forEach
            }


            // Missing files are not an error; the download and database row below are still
            // cleaned up.
            val path = application.getLocalMediaPath(name)
            if (path != null) {
                val file = File(path)
                if (file.exists()) {
                    createLog("PlaylistViewModel", false, true) { "Deleted file: $name" }
                    file.deleteSafely()
                }
            }

            // Removing the download id also stops a transfer still in progress for an unreferenced
            // file.
            downloadManager.remove(localMedia.downloadId)
            localMedia.uuid?.let {
                // The database row is removed only when it has a uuid; rows without one stay in
                // the table.
                deleteLocalMediaUseCase(it, "")
            }
        }
    }

    /**
     * File deletion runs first and can fail silently; every later step shares one try block, so
     * the first failure skips the rest and sends a failure reply instead.
     */
    private suspend fun performDeleteScreen(topicName: String, action: suspend () -> Unit) {
        // Errors while deleting media files are ignored.
        try {
            deleteAllMediaFiles()
        } catch (e: Throwable) { }

        try {
            clearCacheDir()
            clearWebData()
            // Database, datastore and download state are reset before the success reply, so the
            // reply reflects finished work.
            resetScreenState(action)
            sendMqttReply(topicName, true, "Success")
        } catch (e: Exception) {
            // The failure reply carries the detailed exception text, and the same text is also
            // written to the reset log.
            sendMqttReply(topicName, false, e.toDetailedLogString())
            createLog("reset") {
                e.toDetailedLogString()
            }
        }
    }

    /**
     * The caller's action runs after the datastore is cleared and is_paired is set to "false", so
     * it sees the unpaired state. Downloads are cancelled only after it returns.
     */
    private suspend fun resetScreenState(action: suspend () -> Unit) {
        clearProgramsUseCase()
        clearLocalMediasUseCase()
        application.resetWebViewErrorDialogAttempt()
        application.clearDataStoreExceptScreenTag()
        putStringUseCase("is_paired", "false")
        action()
        application.saveUIRefreshRetriesCount(0)
        // When no retriever is registered, the safe call skips clearing the waiting downloads
        // without error.
        PlaylistViewModel.downloadProgressStateRetriever?.clearWaitingDownloads()
        cancelAllDownloads()
    }

    private fun sendMqttReply(topicName: String, isSuccess: Boolean, message: String) {
        // A reply is sent only if a waiting command is recorded for this topic and an MQTT client
        // instance exists; otherwise nothing is sent.
        OctopusMqtt.waitingRespondCommands[topicName]?.let { replyTopic ->
            octopusMqtt?.makeReply(isSuccess, replyTopic, topicName, message)
        }
    }

    /**
     * Returns at once; the deletion runs in a new coroutine on Dispatchers.IO, which is not a
     * child of coroutineScope.
     */
    fun deleteScreen(topicName: String, action: suspend () -> Unit) {
        coroutineScope.launch {
            try {
                CoroutineScope(Dispatchers.IO).launch {
                    performDeleteScreen(topicName, action)
                }
            } catch (e: Exception) {
                createLog("PlaylistViewModel") {
                    e.toDetailedLogString()
                }
            }
        }
    }

    /**
     * Reads only the first value stored under last_update_command; a missing or blank value never
     * calls the action. Cancellation is rethrown so the coroutine can still be cancelled, while
     * parse errors are only logged.
     */
    fun getLastScreenUpdateCommand(action: (GetInfoResponse) -> Unit) {
        coroutineScope.launch {
            try {
                val lastScreenUpdate = getStringUseCase("last_update_command").firstOrNull()
                if (!lastScreenUpdate.isNullOrBlank()) {
                    val emptyResponse = Gson().fromJson(lastScreenUpdate, GetInfoResponse::class.java)
                    action(emptyResponse)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                createLog("PlaylistViewModel", isError = true) {
                    e.toDetailedLogString()
                }
            }
        }
    }

    /**
     * Consumes the stored waiting_program once: the key is emptied even when parsing fails, so a
     * bad payload is not retried on the next call. The action runs only for a successfully parsed
     * response.
     */
    fun getAlarmProgramUpdateCommand(action: (GetInfoResponse) -> Unit) {
        coroutineScope.launch {
            val raw = try {
                getStringUseCase("waiting_program").firstOrNull()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                createLog("PlaylistViewModel", isError = true) { e.toDetailedLogString() }
                null
            }

            // If nothing is stored, the key is left as is and the action is not called.
            if (raw.isNullOrBlank()) return@launch

            val response = try {
                Gson().fromJson(raw, GetInfoResponse::class.java)
            } catch (e: Exception) {
                createLog("PlaylistViewModel", isError = true) { e.toDetailedLogString() }
                null
            }

            try {
                // A failed clear is logged but does not block starting a program that parsed
                // correctly.
                putStringUseCase("waiting_program", "")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                createLog("PlaylistViewModel", isError = true) { e.toDetailedLogString() }
            }

            if (response == null) {
                createLog("PlaylistViewModel", isError = true) { "Waiting program could not be parsed, skipping start." }
                return@launch
            }

            action(response)
        }
    }

    /**
     * A null status returns true and false returns false, with no alarms set. A true status
     * schedules start and end alarms and returns whether now falls within the window. Any
     * exception is logged and counts as true.
     */
    fun handleCurrentDay(day: SceneItemDayEntity, scenesId: Int, alarmScenes: MutableSet<Int>): Boolean =
        try {
            if (day.status == null) true
            else if (day.status == false) false
            else {
                val startDate = day.startDate?.timeOnDay()
                val endDate = day.endDate?.timeOnDay()

                // Start and end alarms for the same scene share scenesId as their request code and
                // differ only in receiver class.
                scheduleSceneAlarmIfNeeded(startDate, scenesId, alarmScenes, isEnd = false)
                scheduleSceneAlarmIfNeeded(endDate, scenesId, alarmScenes, isEnd = true)

                evaluateSceneDateRange(startDate, endDate)
            }
        } catch (e: Exception) {
            createLog("PlaylistViewModel", isError = true) { "Error when handleCurrentDay -> ${e.message}" }
            true
        }

    /**
     * Past or null dates are ignored. A future date records scenesId in alarmScenes so
     * cancelAllSceneAlarm can later find it.
     */
    private fun scheduleSceneAlarmIfNeeded(
        date: Date?,
        scenesId: Int,
        alarmScenes: MutableSet<Int>,
        isEnd: Boolean
    ) {
        // Only dates strictly after zonedDate are scheduled, so a time equal to it sets no alarm.
        if (date != null && date.after(zonedDate)) {
            alarmScenes.add(scenesId)

            val alarmManager = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val receiverClass = if (isEnd)
                SceneEndScheduleReceiver::class.java
            else
                SceneStartScheduleReceiver::class.java

            val intent = Intent(application, receiverClass)

            val pending = PendingIntent.getBroadcast(
                application,
                scenesId,
                intent,
                167772162
            )

            // Any earlier alarm for this scene and receiver is cancelled before
            // setSceneAlarmUseCase schedules the new time.
            alarmManager.cancel(pending)
            setSceneAlarmUseCase(date.time, isEnd, scenesId)
        }
    }


    private fun evaluateSceneDateRange(startDate: Date?, endDate: Date?): Boolean {
        return isInWindow(startDate, endDate, zonedDate)
    }

    /**
     * Request codes are dayOfWeek times ten for turn-on and plus one for turn-off; for example,
     * day 3 gives 30 and 31.
     */
    fun cancelAlarm(day: ScheduleDayEntity) {
        val alarmManager = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val turnOnId = day.dayOfWeek * 10
        val turnOffId = day.dayOfWeek * 10 + 1

        val turnOnIntent = Intent(application, TurnOnScheduleReceiver::class.java)
        // The receiver class and request code must match the ones used when the alarm was set, or
        // cancel finds nothing to remove.
        val turnOnPending = PendingIntent.getBroadcast(
            application,
            turnOnId,
            turnOnIntent,
            167772162
        )

        val turnOffIntent = Intent(application, TurnOffScheduleReceiver::class.java)
        val turnOffPending = PendingIntent.getBroadcast(
            application,
            turnOffId,
            turnOffIntent,
            167772162
        )

        alarmManager.cancel(turnOnPending)
        alarmManager.cancel(turnOffPending)
    }

    /**
     * Missing times fall back to 00:01 and 23:59. If the on time cannot be resolved, the method
     * returns before the off alarm is set too.
     */
    fun setAlarmSchedule(day: ScheduleDayEntity) {
        val onTime = day.onTime ?: "1970-01-01T00:01:00.000"
        val onTimeDate = onTime.scheduleTimeToday() ?: return
        setScheduleAlarmUseCase(onTimeDate, false, day.dayOfWeek)

        val offTime = day.offTime ?: "1970-01-01T23:59:00.000"
        val offTimeDate = offTime.scheduleTimeToday() ?: return
        setScheduleAlarmUseCase(offTimeDate, true, day.dayOfWeek)
    }

    /**
     * Both start and end alarms are cancelled for each id, because alarmScenes does not record
     * which kinds were set. The set itself is not emptied here.
     */
    fun cancelAllSceneAlarm(alarmScenes: MutableSet<Int>) {
        val alarmManager = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        for (id in alarmScenes) {

            val startIntent = Intent(application, SceneStartScheduleReceiver::class.java)
            val startPending = PendingIntent.getBroadcast(
                application,
                id,
                startIntent,
                167772162
            )

            val endIntent = Intent(application, SceneEndScheduleReceiver::class.java)
            val endPending = PendingIntent.getBroadcast(
                application,
                id,
                endIntent,
                167772162
            )

            alarmManager.cancel(startPending)
            alarmManager.cancel(endPending)
        }
    }

    /**
     * Fire-and-forget: the program table is cleared asynchronously, and callers cannot wait for it
     * to finish.
     */
    fun clearProgram() {
        coroutineScope.launch {
            clearProgramsUseCase()
        }
    }
}
