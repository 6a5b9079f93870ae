/*
 * Chooses what the player runs after startup and remembers which tile is showing so that a reboot
 * can resume it. Startup tries a saved waiting program first, then a pending host program from the
 * datastore, then either the local folder or the last update command. Each stage returns as soon
 * as something starts. Volatile fields for the playing tile, the partner URL, the program job and
 * the sync flag are shared by coroutines on the I/O dispatcher and by delegate callbacks. Tile
 * restart reads these fields to decide between re-emitting a partner URL, restarting a tile
 * program, or falling back to the host program.
 */
package com.zentero.player.presentation.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.isInDateBeforeSelection
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetScenesUseCase
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator

import dagger.hilt.android.lifecycle.HiltViewModel

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.firstOrNull

/**
 * Hilt-injected view model that also serves as the MQTT coordinator's delegate; datastore strings
 * are read and written through the injected use cases, and the startup and heartbeat coroutines
 * are launched on ioDispatcher.
 */
@HiltViewModel
class PlaylistViewModel @Inject constructor(
    private val getStringUseCase: GetStringUseCase,
    private val putStringUseCase: PutStringUseCase,
    private val getScenesUseCase: GetScenesUseCase,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), MqttCommandCoordinator.Delegate {

    /**
     * Last partner URL resolved by a tile restart. In this class it is written only when a tile
     * carries a non-blank URL.
     */
    @Volatile
    private var currentPartnerWebUrl: String? = null

    /**
     * Id of the tile on screen. When it is null, a tile restart is skipped.
     */
    @Volatile
    private var currentPlayingTileId: String? = null

    /**
     * Running program job. A tile restart is blocked only when this job is active and
     * isSyncInProgress is also true.
     */
    @Volatile
    private var currentProgramJob: Job? = null

    /**
     * True while a smart screen tile plays and false while a host/content program plays. The
     * startup host restore resets it to false.
     */
    @Volatile
    private var isSmartScreenTilePlaying: Boolean = false

    @Volatile
    private var isSyncInProgress: Boolean = false

    /**
     * Has no replay, so a collector sees only URLs emitted after it subscribes.
     */
    private val _partnerChannelUrlState = MutableSharedFlow<String>()

    private fun restoreHostProgramOnStartupIfNeeded() {
        viewModelScope.launch(ioDispatcher) {
            try {
                // The inner try lets a failed waiting-program restore be logged and fall through
                // to the host-program path. Cancellation is rethrown so the coroutine still stops.
                val restoredWaitingProgram = try {
                    restoreWaitingProgramOnStartup()
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Exception) {
                    createLog(
                        tag = "PlaylistViewModel",
                        isError = true,
                        message = { "Waiting program startup restore failed: ${exception.message}" }
                    )
                    false
                }
                if (restoredWaitingProgram) return@launch

                // A missing key or an empty flow becomes an empty string, and isNotBlank then
                // rejects it.
                val hostProgramJson = getStringUseCase("smart_screen_host_program_key").firstOrNull().orEmpty()
                if (hostProgramJson.isNotBlank()) {
                    // The host program is moved into the last update command and its own key is
                    // cleared, so the next startup will not pick it up again.
                    putStringUseCase("last_update_command", hostProgramJson)
                    putStringUseCase("smart_screen_host_program_key", "")
                    isSmartScreenTilePlaying = false
                    currentPlayingTileId = null
                    createLog("PlaylistViewModel", false, true, message = { "Smart screen host/content program found for startup, starting it" })
                    playerUtils.getLastScreenUpdateCommand(
                        lastUpdateCallback(this@PlaylistViewModel)
                    )
                    return@launch
                }

                val result = getScenesUseCase()
                // The folder path is taken only for a Success with a non-empty folder list. Null
                // data, a null list, an empty list or any other result all fall to the else
                // branch.
                if (result is LocalResource.Success && result.data?.folderItemEntity?.isEmpty() == false) {
                    createLog("PlaylistViewModel", false, true, message = { "Folder found, fetching current folder from remote" })
                    getCurrentFolder(false)
                } else {
                    createLog("PlaylistViewModel", false, true, message = { "No folder found, fetching last update command from remote" })
                    playerUtils.getLastScreenUpdateCommand(screenUpdateCallback(this@PlaylistViewModel))
                }
            } catch (exception: Exception) {
                createLog(
                    tag = "PlaylistViewModel",
                    isError = true,
                    message = { "Startup program restore failed: ${exception.message}" }
                )
            }
        }
    }

    /**
     * Returns true only when a saved program was actually started. Every other outcome returns
     * false so the caller goes on to the next startup stage.
     */
    private suspend fun restoreWaitingProgramOnStartup(): Boolean {
        val waitingProgramJson = getStringUseCase("waiting_program").firstOrNull().orEmpty()
        if (waitingProgramJson.isBlank()) return false

        // Malformed JSON yields null here instead of throwing, and that null is handled after the
        // key is cleared.
        val waitingProgram = runCatching {
            Gson().fromJson(waitingProgramJson, GetInfoResponse::class.java)
        }.getOrNull()
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).setCurrentTimeZone()
        val start = waitingProgram?.startDate?.let {
            runCatching { formatter.parse(it) }.getOrNull()
        }
        val end = waitingProgram?.endDate?.let {
            runCatching { formatter.parse(it) }.getOrNull()
        }

        // If isInDateBeforeSelection reports true for the start date, the program is returned
        // early with its key left in place. A later startup therefore sees it again.
        if (waitingProgram != null && start != null && isInDateBeforeSelection(selectionDate = start)) {
            createLog("PlaylistViewModel", false, true, message = { "Waiting program has not started yet, setting alarms" })
            setAlarmIfNotNull(start, false, false)
            end?.let { setAlarmIfNotNull(it, true, false) }
            return false
        }

        // The key is cleared before the null and expiry checks, so an unparseable or expired entry
        // is never retried.
        putStringUseCase("waiting_program", "")
        if (waitingProgram == null) {
            createLog(tag = "PlaylistViewModel", isError = true, message = { "Saved waiting program could not be parsed" })
            return false
        }

        // An end date that is null or fails to parse skips this check, and the program starts with
        // no end alarm.
        if (end != null && !isInDateBeforeSelection(selectionDate = end)) {
            createLog("PlaylistViewModel", false, true, message = { "Saved waiting program is out of date, not starting it" })
            return false
        }

        end?.let { setAlarmIfNotNull(it, true, false) }
        createLog("PlaylistViewModel", false, true, message = { "Starting saved waiting program" })
        startProgram(waitingProgram)
        return true
    }

    /**
     * Restarts only when a tile id is known, a smart screen tile is playing, and no sync with an
     * active job is underway. A URL tile takes priority over a program tile.
     */
    private fun restartCurrentlyPlayingTileIfNeeded(tiles: List<IddaaTvTile>) {
        val currentTileId = currentPlayingTileId ?: run {
            createLog(
                "PlaylistViewModel", false, true,
                message = { "Reboot tile restart skipped: no currently playing tile id" }
            )
            return
        }
        if (!isSmartScreenTilePlaying) {
            createLog(
                "PlaylistViewModel", false, true,
                message = { "Reboot tile restart skipped: host/content program is active" }
            )
            return
        }
        if (isSyncInProgress && currentProgramJob?.isActive == true) {
            createLog(
                "PlaylistViewModel", false, true,
                message = { "Reboot tile restart skipped: folder sync/program change in progress" }
            )
            return
        }

        createLog(
            "PlaylistViewModel", false, true,
            message = { "Reboot tile restart started. currentTileId=$currentTileId, tiles=${tiles.mapNotNull { it.id }}" }
        )
        // If the response no longer contains the tile, playback falls back to the host program
        // instead of stopping.
        val tile = tiles.firstOrNull { it.id == currentTileId } ?: run {
            createLog(
                "PlaylistViewModel", false, true,
                message = { "Reboot tile restart failed: tile not found in Get Info response. tileId=$currentTileId" }
            )
            restoreSmartScreenHostProgram()
            return
        }
        // A blank URL counts as none, so the program branch is tried. A usable URL returns before
        // the tile's program is looked at.
        val partnerUrl = tile.url?.takeIf { it.isNotBlank() }
            ?.let { normalizePartnerTileUrl(it) }
        if (partnerUrl != null) {
            createLog(
                "PlaylistViewModel", false, true,
                message = { "Reboot tile restart partner url. tileId=$currentTileId, partnerUrl=$partnerUrl" }
            )
            currentPartnerWebUrl = partnerUrl
            _partnerChannelUrlState.tryEmit(partnerUrl)
            return
        }

        val program = tile.program
        // A program with no scenes is treated like a missing program: only a log entry is written
        // and nothing starts.
        if (program == null || program.scenes.isEmpty()) {
            createLog(
                "PlaylistViewModel", false, true,
                message = { "Reboot tile restart failed: tile has no program or its program has no scenes. tileId=$currentTileId" }
            )
            return
        }

        createLog(
            "PlaylistViewModel", false, true,
            message = { "Reboot tile restart start. tileId=$currentTileId, scenes=${program.scenes.size}, tag=${program.tag}" }
        )
        startTileProgram(program)
    }

    /**
     * Waits ten seconds, then loops until the scope is cancelled. isActive is checked between
     * iterations, and there is no delay inside the loop, so processHeartBeatIteration sets the
     * pace.
     */
    private fun sendHeartBeat() {
        viewModelScope.launch(ioDispatcher) {
            delay(10000L)
            while (isActive) {
                processHeartBeatIteration()
            }
        }
    }
}
