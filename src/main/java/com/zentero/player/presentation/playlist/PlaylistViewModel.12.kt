/*
 * Drives the playlist screen. It turns synced program data into scene selections on
 * `programState`, and relays MQTT command, settings and partner events to the UI through shared
 * flows. After a program sync, `verifyLocalMediasAndProceed` compares the media on disk with what
 * the program needs, replies to any pending `update_program` command, then clears
 * `isSyncInProgress` and calls `getCurrentFolder`. While a sync is running, `getCurrentFolder`
 * only records that it was called. Outside a sync, it throttles calls that do not advance, and
 * keeps just one folder-loading job alive at a time.
 */
package com.zentero.player.presentation.playlist

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.UrlPackageFiles
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getProgramEntities
import com.zentero.player.common.extensions.isDownloadable
import com.zentero.player.common.extensions.urlPackage
import com.zentero.player.common.extensions.urlPackageFile
import com.zentero.player.common.handler.DownloadHandler
import com.zentero.player.common.handler.MasterSlaveHandler
import com.zentero.player.common.handler.PhilipsCommandsHandler
import com.zentero.player.common.handler.VestelCommandHandler
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.LiftAndLearnState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.presentation.playlist.liftandlearn.LiftAndLearnController
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.state.DownloadState
import com.zentero.player.presentation.playlist.state.ProgramState
import com.zentero.player.presentation.playlist.util.PlayerUtils
import com.zentero.player.presentation.playlist.util.SettingsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * File-level flag shared by every instance. While it is true, a successful sync does not write the
 * pairing marker.
 */
private var isResetCommandProcessing = false

/**
 * Exposes read-only flows over private mutable ones, and acts as the delegate that
 * `MqttCommandCoordinator` calls back into.
 */
@Suppress("MaxLineLength")
@HiltViewModel
class PlaylistViewModel @Inject constructor(
    private val application: Application,
    private val getInfoUseCase: GetInfoUseCase,
    private val getFolderUseCase: GetFolderUseCase,
    private val getOctopusUseCase: GetOctopusUseCase,
    private val getKmfUseCase: GetKmfUseCase,
    private val putStringUseCase: PutStringUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    private val updateProgramUseCase: UpdateProgramUseCase,
) : ViewModel(), MqttCommandCoordinator.Delegate {

    /**
     * Starts from an empty `ProgramState`. Each scene change emits a copy with a fresh
     * `lastEventTime`, so showing the same index again still counts as a new value for the
     * StateFlow.
     */
    private val _programState: MutableStateFlow<ProgramState?> = MutableStateFlow(ProgramState())
    val programState: StateFlow<ProgramState?> = _programState
    private val _downloadState: MutableStateFlow<DownloadState> = MutableStateFlow(DownloadState())
    val downloadState: StateFlow<DownloadState> = _downloadState

    /**
     * Has no replay and no buffer, so `emit` suspends until every current collector has taken the
     * value. With no collectors, values are lost.
     */
    private val _commandState: MutableSharedFlow<CommandState> = MutableSharedFlow()
    val commandState: SharedFlow<CommandState> = _commandState
    /**
     * `emit` never suspends here. Once eight updates are waiting unread, each new one drops the
     * oldest.
     */
    private val _settingsState = MutableSharedFlow<UpdateSettingsState>(
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val settingsState: SharedFlow<UpdateSettingsState> = _settingsState
    private val _needToRestart: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val needToRestart: StateFlow<Boolean> = _needToRestart
    private val _warningState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val warningState: StateFlow<Boolean> = _warningState

    private val _partnerChannelUrlState = MutableSharedFlow<String>()
    val partnerChannelUrlState: SharedFlow<String> = _partnerChannelUrlState
    private val _smartScreenTilesState = MutableStateFlow<List<IddaaTvTile>>(emptyList())
    val smartScreenTilesState: StateFlow<List<IddaaTvTile>> = _smartScreenTilesState
    /**
     * A value of 0 or less means no cache-busting parameter is added to thumbnail URLs.
     */
    private val _smartScreenThumbnailCacheKey = MutableStateFlow(0L)
    val smartScreenThumbnailCacheKey: StateFlow<Long> = _smartScreenThumbnailCacheKey

    /** Partner web URL currently shown in the embedded player WebView, or null. */
    @Volatile private var currentPartnerWebUrl: String? = null
    var philipsCommandsHandler: PhilipsCommandsHandler? = null
        private set
    var vestelCommandHandler: VestelCommandHandler? = null
        private set
    var masterSlaveHandler: MasterSlaveHandler? = null
        private set
    var downloadHandler: DownloadHandler? = null
        private set
    var settingsUtils: SettingsUtils? = null
        private set
    lateinit var playerUtils: PlayerUtils
        private set

    /**
     * Reading this before it is assigned throws. `createCommandListener`, `closeLiftAndLearn` and
     * `liftAndLearnState` all depend on it.
     */
    private lateinit var mqttCommandCoordinator: MqttCommandCoordinator
    private lateinit var liftAndLearnController: LiftAndLearnController
    /**
     * Each accepted `getCurrentFolder` call cancels this job before starting a new one, so only
     * the latest folder load runs.
     */
    private var currentFolderJob: Job? = null

    /**
     * While true, `getCurrentFolder` returns early. Every exit from the sync path sets this back
     * to false before asking for the folder again.
     */
    @Volatile
    private var isSyncInProgress = false

    @Volatile
    private var sceneAdvanceDroppedDuringSync = false

    /**
     * Set when a forward-advance caller (`needToIncrement=true`) hit the
     * [isSyncInProgress] guard.
     */
    @Volatile
    private var droppedCallWantedIncrement = false

    /** Timestamp of the last getCurrentFolder call that was let through. */
    @Volatile
    private var lastGetCurrentFolderTimestamp = 0L

    /** While set, getCurrentFolder does not advance to the next scene. */
    @Volatile
    private var newProgramNotYetShown = false

    /** Generation handed to suspendGetCurrentFolder with each call. */
    @Volatile
    private var newProgramGeneration = 0

    /**
     * Marked volatile so that writes from one thread are seen by reads on another.
     */
    @Volatile
    var screenOpenTimeToday: Date? = null
    @Volatile
    var screenCloseTimeToday: Date? = null

    /**
     * Delegates to the controller on every read, so it must not be read before the controller is
     * set.
     */
    val liftAndLearnState: StateFlow<LiftAndLearnState> get() = liftAndLearnController.liftAndLearnState

    /**
     * Runs after a sync. If too few media are on disk, it hands off to the failure handler with
     * both counts. Otherwise it marks the device as paired, replies to any pending
     * `update_program` command, and reloads the current folder without advancing.
     */
    private suspend fun verifyLocalMediasAndProceed(
        success: LocalResource.Success<List<LocalMedia>>,
        response: GetInfoResponse,
        needToWait: Boolean,
        retryCount: Int,
        isResume: Boolean
    ) {
        // Counts the local media whose status equals 8. Null data counts as 0.
        val readyCount = success.data?.count { it.status == 8 } ?: 0
        // Counts distinct URLs of downloadable items that have no URL package and a non-blank URL,
        // then adds every lift-and-learn entity, duplicates included. Example: item URLs a, a, b
        // plus two lift-and-learn entities gives 2 + 2 = 4.
        val neededCount = getProgramEntities(response.scenes, true).folderItemEntity
            .filter { it.isDownloadable && it.urlPackage() == null }
            .filter { !it.url.isNullOrBlank() }
            .distinctBy { it.url }.size +
                UpdateSettingsState.liftAndLearnMediaEntities.map { it.url }.size
        // Null means no `update_program` command is waiting for a reply, so the success path sends
        // none.
        val currentCommandId = OctopusMqtt.waitingRespondCommands["update_program"]
        // The sync flag is cleared before the failure handler runs, so later folder requests are
        // not blocked.
        if (readyCount < neededCount) {
            isSyncInProgress = false
            handleLocalMediaVerificationFailure(
                response = response,
                commandId = currentCommandId,
                needToWait = needToWait,
                retryCount = retryCount,
                isResume = isResume,
                readyCount = readyCount,
                neededCount = neededCount
            )
        } else {
            if (!isResetCommandProcessing) {
                putStringUseCase.invoke(
                    "is_paired",
                    "true"
                )
            }
            if (currentCommandId != null) {
                // A null result, or a message that resolves to null, leads to a plain "Success"
                // reply.
                val deviceCheckResult: DeviceResult? = evaluatePlayability(success.data)

                // A null result, or a code without a message, replies "Success".
                octopusMqtt?.makeReply(
                    true,
                    currentCommandId,
                    "update_program",
                    deviceCheckResult?.let { ProgramReplyMessages.noPlayableMessage(it.code) } ?: "Success",
                    deviceCheckResult
                )
                // Replying comes before the checksum step, the PDF-viewer restart and the folder
                // reload.
                handleChecksumControlAfterSync()
                if (PlaylistFragment.isPdfViewer) {
                    PlaylistFragment.isPdfViewer = false
                    startDirectly(application)
                }

                isSyncInProgress = false
                // Resetting the timestamp makes sure the 2.5 s throttle in `getCurrentFolder`
                // cannot swallow this non-advancing call.
                lastGetCurrentFolderTimestamp = 0L
                getCurrentFolder(needToIncrement = false)
            } else {
                isSyncInProgress = false
                lastGetCurrentFolderTimestamp = 0L
                getCurrentFolder(needToIncrement = false)
            }
        }
    }

    /** Verifies each item's URL package against its file on disk and logs failures. */
    @Suppress("TooGenericExceptionCaught")
    private fun verifyUrlPackages(items: List<FolderItemEntity>) {
        // Items without a URL package are skipped. Every Throwable is caught per item, so one
        // failed check is only logged and the remaining items are still verified.
        items.forEach { item ->
            val pkg = item.urlPackage() ?: return@forEach
            try {
                UrlPackageFiles.verify(pkg, item.urlPackageFile(application))
            } catch (e: Throwable) {
                createLog("PlaylistViewModel", true) { "url-pkg verify failed: $e" }
            }
        }
    }

    /** Appends the thumbnail cache key as a `_cb` query parameter when it is set. */
    fun appendSmartScreenThumbnailCacheBuster(url: String): String {
        // Blank URLs and a key of 0 or less pass through unchanged.
        if (url.isBlank()) return url
        val cacheKey = _smartScreenThumbnailCacheKey.value
        if (cacheKey <= 0L) return url
        // Example: "a.png" with key 42 becomes "a.png?_cb=42", while "a.png?w=1" becomes
        // "a.png?w=1&_cb=42".
        val separator = if (url.contains('?')) '&' else '?'
        return "$url${separator}_cb=$cacheKey"
    }

    /** On the master, sends the current scene index to the slaves. */
    fun broadcastCurrentSceneToSlaves() {
        if (!PlaylistFragment.playbackRole.isMaster()) return
        // The index is read before launching, so the slaves receive the scene current at call
        // time.
        val ix = _programState.value?.currentIx ?: return
        viewModelScope.launch(ioDispatcher) {
            broadcastSceneToSlaves(ix)
        }
    }

    fun changeVideoSoundStatus(videoSoundStatus: Boolean): Job = viewModelScope.launch {
        settingsUtils?.changeVideoSoundStatus(videoSoundStatus)
    }

    fun closeLiftAndLearn() = liftAndLearnController.closeLiftAndLearn()

    fun createCommandListener(): Job = mqttCommandCoordinator.createCommandListener()

    fun currentPartnerWebUrl(): String? = currentPartnerWebUrl

    override suspend fun emitCommandState(state: CommandState) {
        // A settings command during maintenance is emitted on the main dispatcher. Every other
        // state is emitted on the caller's context.
        if (PlaylistFragment.isMaintenance && state.updateSettingsCommandState != null) {
            withContext(Dispatchers.Main) {
                _commandState.emit(state)
            }
        } else {
            _commandState.emit(state)
        }
    }

    /** Emits the scene at [sceneIx] as the current scene, if there is one. */
    fun emitSceneByIndex(sceneIx: Int, needToUpdate: Boolean) {
        // An out-of-range index or a missing program state emits nothing.
        viewModelScope.launch {
            val state = _programState.value ?: return@launch
            val nextScene = state.currentScenes?.getOrNull(sceneIx) ?: return@launch
            _programState.emit(
                state.copy(
                    currentScene = nextScene,
                    currentIx = sceneIx,
                    needToUpdate = needToUpdate,
                    lastEventTime = System.nanoTime(),
                )
            )
        }
    }

    /**
     * Asks for the current folder, optionally advancing to the next scene. Calls made during a
     * sync are recorded and then dropped.
     */
    fun getCurrentFolder(needToIncrement: Boolean, needToUpdate: Boolean = false) {
        // No forward advance until the new program has been shown.
        val effectiveIncrement = needToIncrement && !newProgramNotYetShown
        if (isSyncInProgress) {
            // Remember it was hit so the sync catches up.
            sceneAdvanceDroppedDuringSync = true
            // The increment is remembered only when it would actually have advanced, meaning no
            // new program was waiting to be shown.
            if (effectiveIncrement) {
                droppedCallWantedIncrement = true
            }
            return
        }
        // Calls that do not advance are let through at most once every 2.5 s.
        val nowMs = System.currentTimeMillis()
        // The throttle tests the raw `needToIncrement`, so any caller asking to advance bypasses
        // it. Example: last call at 10 000 ms and now 11 000 ms gives a gap of 1 000 ms, so a
        // non-advancing call is dropped.
        if (!needToIncrement && nowMs - lastGetCurrentFolderTimestamp < 2500L) {
            return
        }
        // Stamping the time and clearing both dropped flags happen only for calls that get
        // through.
        lastGetCurrentFolderTimestamp = nowMs
        sceneAdvanceDroppedDuringSync = false
        droppedCallWantedIncrement = false
        // The generation is captured now, so the launched load carries the value from the moment
        // of the request.
        val gen = newProgramGeneration
        currentFolderJob?.cancel()
        currentFolderJob = viewModelScope.launch {
            suspendGetCurrentFolder(effectiveIncrement, needToUpdate, gen)
        }
    }
    /**
     * Returns the index of the next scene that has folder items and is available now, or null.
     * Runs on the default dispatcher.
     */
    suspend fun getNextPlayableSceneIndex(
        currentIx: Int, currentScenes: List<ScenesItemEntity>, isNotFirstScene: Boolean
    ): Int? {
        return withContext(defaultDispatcher) {
            if (currentScenes.isEmpty()) return@withContext null
            val now = System.currentTimeMillis()
            if (isNotFirstScene) {
                // Offsets 1..size wrap around and reach the current scene last. Example: with size
                // 3 and currentIx 1, indices 2, 0 and 1 are tried in that order. The availability
                // check is told whether the index is the first scene.
                val size = currentScenes.size
                (1..size).firstNotNullOfOrNull { offset ->
                    val index = (currentIx + offset) % size
                    index.takeIf {
                        val scene = currentScenes[it]
                        !scene.folderItemEntity.isNullOrEmpty() &&
                                scene.isAvailable(now, it == 0)
                    }
                }
            } else {
                // For the first scene only index 0 is considered. If it fails the checks, the
                // result is null rather than searching further.
                0.takeIf {
                    val first = currentScenes[0]
                    !first.folderItemEntity.isNullOrEmpty() && first.isAvailable(now, true)
                }
            }
        }
    }
}
