/*
 * Handles the playlist screen's program syncs, partner tile media and periodic heartbeats. An
 * incoming program is checked for parseable dates, any sync already running is cancelled, and the
 * new one is dispatched by which dates are present. Program entities are resolved into folder
 * items, then folders, then layouts, with each step filtering the output of the step before.
 * Partner login state is mirrored into PlaybackState, and tile media downloads run on the IO
 * dispatcher.
 */
package com.zentero.player.presentation.playlist

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ListenableWorker
import com.zentero.player.common.Constants
import com.zentero.player.common.PlaybackState
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getHeartBeatData
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.parseProgramDate
import com.zentero.player.common.handler.ExtensionMediaManager
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.data.manager.IddaaSessionManager
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LayoutEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlaylistViewModel(
    internal val iddaaSessionManager: IddaaSessionManager,
    internal val application: Application,
    private val extensionMediaManager: ExtensionMediaManager,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), MqttCommandCoordinator.Delegate {

    @Volatile
    private var isSyncInProgress = false

    @Volatile
    private var lastGetCurrentFolderTimestamp = 0L

    /**
     * Holds the scene ids that currently have alarms, so a new sync can cancel them all and start
     * with an empty set.
     */
    private var alarmScenes = mutableSetOf<Int>()
    private var syncJob: Job? = null

    private var preDownloadJob: Job? = null
    /**
     * The start date is checked before the end date, so a program with both dates broken is
     * reported only as a "start_date" error.
     */
    private fun makeSync(response: GetInfoResponse, commandId: String) {
        val start = response.startDate?.parseProgramDate()
        val end = response.endDate?.parseProgramDate()

        val brokenField = when {
            response.startDate != null && start == null -> "start"
            response.endDate != null && end == null -> "end"
            else -> null
        }
        if (brokenField != null) {
            createLog("PlaylistViewModel", enabled = true) {
                "#makeSync: invalid $brokenField date, rejecting program."
            }
            octopusMqtt?.makeReply(
                success = false,
                id = commandId,
                topicKey = "update_program",
                log = "Invalid: Program $brokenField date error ! ",
                error = DeviceResult(
                    code = "PROGRAM_INVALID",
                    message = mapOf("field" to "${brokenField}_date")
                )
            )
            return
        }

        // The superseding program is accepted, and tile playing state cleared, before the old sync
        // job is cancelled and the new one launched.
        octopusMqtt?.acceptSupersedingProgram(commandId)
        clearSmartScreenTilePlayingState()

        // Cancelling the previous job means only the newest program's sync keeps running, since
        // every call replaces syncJob.
        syncJob?.cancel()
        syncJob = viewModelScope.launch {
            // A zero timestamp and the first-scene flags make the next folder lookup and the first
            // scene behave as a fresh start.
            lastGetCurrentFolderTimestamp = 0L
            isSyncInProgress = true
            PlaybackState.firstScene = true
            PlaylistFragment.firstRv = true

            playerUtils.cancelAllSceneAlarm(alarmScenes)
            alarmScenes.clear()

            // There are four cases, by which dates parsed. With neither date set, any waiting
            // program is dropped and the end alarm cancelled before the program starts at once.
            when {
                start != null && end != null -> handleBothDatesSet(start, end, response, commandId)
                start != null -> handleStartDateOnly(start, response)
                end != null -> handleEndDateOnly(end, response, commandId)
                else -> {
                    dropWaitingProgram()
                    alarmManager.cancel(endReceiverIntent)
                    forceStartProgram(response)
                }
            }
        }
    }

    /**
     * A URL under the base prefix for a listed sport is moved to the selection prefix with its
     * suffix kept. For example, base "B" and selection "S" turn "B/e-futbol/x" into
     * "S/e-futbol/x", and the first matching sport stops the loop.
     */
    private fun normalizePartnerTileUrl(url: String): String {
        val base = Constants.PARTNER_BASE_URL.trimEnd('/')
        val sel = Constants.PARTNER_SELECTION_URL.trimEnd('/')
        var result = url
        for (sport in listOf("e-futbol", "e-basketbol")) {
            val basePrefix = "$base/$sport"
            val selPrefix = "$sel/$sport"
            // The second check leaves a URL that already has the selection prefix unchanged, even
            // when the selection URL itself begins with the base URL.
            if (result.startsWith(basePrefix) &&
                !result.startsWith(selPrefix)
            ) {
                result = "$selPrefix${result.substring(basePrefix.length)}"
                break
            }
        }
        return result
    }

    /**
     * The collector runs for the life of viewModelScope, copying each login value into
     * PlaybackState and notifying listeners.
     */
    private fun observePartnerSessionState() {
        viewModelScope.launch {
            iddaaSessionManager.isLoggedIn.collect { loggedIn ->
                PlaybackState.smartScreenSessionReady = loggedIn
                PlaybackState.notify()
            }
        }
        iddaaSessionManager.refreshSessionIfNeeded()
    }

    private fun populateProgramItems(
        programEntities: ProgramEntities,
        resultData: List<LocalMedia>?,
        currentProgramItems: List<String>,
        currentFolderItemList: MutableList<FolderItemEntity>,
        hashMapFolderEntity: MutableList<FolderEntity>,
        hashMapLayoutEntity: MutableList<LayoutEntity>,
    ) {
        programEntities.folderItemEntity.forEach { fixedFolderItemEntity ->
            val folderPath = resultData?.firstOrNull {
                it.fileName == fixedFolderItemEntity.url
            }?.path
            val path = folderPath
                ?: if (fixedFolderItemEntity.type == "url") fixedFolderItemEntity.url!!
                else getLocalMediaPath(application, fixedFolderItemEntity.url!!)

            val updatedFixedFolder = fixedFolderItemEntity.copy(path = path)

            // Only items named in currentProgramItems, or of type "url", reach the folder step.
            if (currentProgramItems.contains(fixedFolderItemEntity.url) || fixedFolderItemEntity.type == "url") {
                currentFolderItemList.add(updatedFixedFolder)
            }
        }

        programEntities.folders.forEach { folderEntity ->
            // Items with a zero duration are left out of the folder
            val localFolder = currentFolderItemList.filter { folderItemEntity ->
                folderItemEntity.folderEntityId == folderEntity.folderEntityId && folderItemEntity.duration != 0
            }
            hashMapFolderEntity.add(folderEntity.copy(items = localFolder))
        }

        programEntities.layout.forEach { layoutEntity ->
            val localFolder = hashMapFolderEntity.filter { folderEntity ->
                folderEntity.programId == layoutEntity.programId
            }
            hashMapLayoutEntity.add(layoutEntity.copy(folders = localFolder))
        }
    }

    private fun preDownloadTileMedia(tiles: List<IddaaTvTile>) {
        preDownloadJob?.cancel()
        // Any earlier download job is cancelled, so only the latest tile list is downloaded and
        // pruned, in that order, on ioDispatcher.
        preDownloadJob = viewModelScope.launch(ioDispatcher) {
            try {
                extensionMediaManager.preDownloadAllTileMedia(tiles)
                extensionMediaManager.pruneToCurrentTiles(tiles)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                createLog("PlaylistViewModel", enabled = true) { "preDownloadTileMedia failed: ${e.message}" }
            }
        }
    }

    private suspend fun processHeartBeatIteration() {
        try {
            heartBeatMessageSent = false
            // Reading mqtt into a local once means the null check and the send use the same
            // instance.
            val mqtt = mqtt
            if (mqtt == null) {
                createLog("PlaylistViewModel", false, true) { "[HeartBeat] mqttClient is null, skipping" }
            } else {
                if (mqtt.isConnected) {
                    try {
                        mqtt.sendHeartBeat(
                            getHeartBeatData(
                                application
                            )
                        )
                    } catch (ex: Exception) {
                        createLog("ReportCommandState") { "#reportingQueue Heartbeat failed: ${ex.message}" }
                    }
                }
            }
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            createLog("PlaylistViewModel", enabled = true) { "#reportingQueue Heart beat error: ${e.message}" }
            ListenableWorker.Result.failure()
        }
        // Each iteration waits 5 s, then another 60 s if the flag was set during that wait, or 1.5
        // s if not. That gives 65 s or 6.5 s per iteration.
        delay(5000)
        if (heartBeatMessageSent) {
            delay(60000) //Up to 1 minute
        } else {
            delay(1500)
        }
    }

    companion object {
        private var heartBeatMessageSent = false
    }
}
