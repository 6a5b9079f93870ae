/*
 * Switches the playlist screen between its host program and smart screen tiles. Tiles come from an
 * in-memory list. Selecting a tile either emits its normalized web URL on a shared flow, or
 * snapshots the host program and starts the tile's own program. Restoring reads the stored host
 * program back from the string datastore, clears the stored copy, and restarts the host program or
 * falls back to the welcome page. Shared @Volatile flags record which tile is playing, and a
 * separate method works out today's screen on and off times from stored settings.
 */
package com.zentero.player.presentation.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.handler.ExtensionMediaManager
import com.zentero.player.common.handler.powerschedule.PowerScheduleUtils
import com.zentero.player.common.state.DownloadProgressStateRetriever
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlaylistViewModel(
    private val putStringUseCase: PutStringUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val extensionMediaManager: ExtensionMediaManager,
) : ViewModel(), MqttCommandCoordinator.Delegate {

    @Volatile
    var currentPlayingTileId: String? = null

    /**
     * Becomes true only after the host snapshot attempt, just before the tile program starts.
     */
    @Volatile
    var isSmartScreenTilePlaying: Boolean = false
        private set

    /**
     * Cancelled on restore before the host program is restarted.
     */
    @Volatile
    private var currentProgramJob: Job? = null

    @Volatile
    private var isSyncInProgress: Boolean = false

    /**
     * Holds the open tile web URL; cleared when a program tile starts or the host is restored.
     */
    @Volatile
    private var currentPartnerWebUrl: String? = null

    private val _needToRestart = MutableStateFlow(false)

    override fun requestRestart() {
        // Repeated requests leave the value true, and StateFlow does not re-emit an equal value,
        // so collectors see one change.
        _needToRestart.update { true }
    }

    /**
     * Nullable, but readers use orEmpty or a safe call, so null behaves like an empty tile list.
     */
    private val _smartScreenTilesState = MutableStateFlow<List<IddaaTvTile>?>(emptyList())

    /**
     * With no replay, a URL emitted while nothing collects is lost; tryEmit fails only when
     * collectors fall more than four values behind.
     */
    private val _partnerChannelUrlState = MutableSharedFlow<String>(extraBufferCapacity = 4)

    fun resolveTileThumbnailUrl(remoteUrl: String): String {
        if (remoteUrl.isBlank()) return ""
        // If several tiles share a thumbnail, the first one wins.
        val tile = _smartScreenTilesState.value.orEmpty().firstOrNull { it.thumbnail == remoteUrl }
        if (tile != null) {
            val local = extensionMediaManager.getLocalThumbnailPath(tile.id.orEmpty(), tile.thumbnail)
            if (local != null) return local
        }
        // Example: a URL that matches no tile, or matches a tile with no local file, goes out
        // remote with a cache buster.
        return appendSmartScreenThumbnailCacheBuster(remoteUrl)
    }

    @Volatile
    private var screenOpenTimeToday: Date? = null

    @Volatile
    private var screenCloseTimeToday: Date? = null

    fun refreshScreenPowerWindow() {
        viewModelScope.launch {
            // Missing or unparseable settings return early and keep the previous times.
            val json = getStringUseCase("settings").firstOrNull() ?: return@launch
            val settings = runCatching { Gson().fromJson(json, SettingEntity::class.java) }.getOrNull()
                ?: return@launch
            val schedule = settings.powerSchedule
            val todayIdx = PowerScheduleUtils.todayWeekdayIndex
            // The first entry active today is used; if no entry is active today, the matching time
            // becomes null.
            val onTime = schedule.turnOn
                ?.firstOrNull { PowerScheduleUtils.isActiveOn(it, todayIdx) }
                ?.time
            val offTime = schedule.turnOff
                ?.firstOrNull { PowerScheduleUtils.isActiveOn(it, todayIdx) }
                ?.time
            screenOpenTimeToday = onTime?.let { PowerScheduleUtils.timeToTodayDate(it) }
            screenCloseTimeToday = offTime?.let { PowerScheduleUtils.timeToTodayDate(it) }
        }
    }

    fun saveIddaaLoginCredentials(retailerId: String?, password: String?) = viewModelScope.launch {
    }

    fun saveUserTokenInfo(user: String) = viewModelScope.launch {
    }

    fun saveUserTokenPersistInfo(persistInfo: String) = viewModelScope.launch {
    }

    // ── Smart Screen Tile ─────────────────────────────────────────────────────
    fun selectSmartScreenTile(tileId: String) {
        val tile = _smartScreenTilesState.value?.firstOrNull { it.id == tileId }
        if (tile == null) {
            createLog("PlaylistViewModel", true) { "Smart screen tile not found: $tileId" }
            return
        }
        // A non-blank URL takes precedence over a program; a blank URL counts as absent.
        val tileUrl = tile.url
            ?.takeIf(String::isNotBlank)
            ?.let(::normalizePartnerTileUrl)
        if (tileUrl != null) {
            createLog("PlaylistViewModel", false, true) { "Smart screen tile $tileId opens partner url $tileUrl" }
            currentPartnerWebUrl = tileUrl
            // Returns without touching the playing flags, so the previous program state stays as
            // it was.
            _partnerChannelUrlState.tryEmit(tileUrl)
            return
        }
        val program = tile.program
        // A program with zero scenes is ignored, and nothing changes.
        if (program == null || program.scenes.isEmpty()) {
            createLog("PlaylistViewModel", false, true) { "Smart screen tile $tileId has neither url nor program" }
            return
        }

        createLog("PlaylistViewModel", false, true) { "Starting program of smart screen tile $tileId" }
        viewModelScope.launch {
            // A failed snapshot is only logged, so the tile still starts even though the host
            // program may not be restorable.
            try {
                snapshotSmartScreenHostProgram()
            } catch (e: Exception) {
                createLog("PlaylistViewModel", true) { "Could not snapshot host program: ${e.message}" }
            }
            // The flags are set before startTileProgram, so anything that reads them during
            // startup sees the tile state.
            currentPartnerWebUrl = null
            isSmartScreenTilePlaying = true
            currentPlayingTileId = tileId
            startTileProgram(program)
        }
    }

    fun selectSmartScreenTileBySlot(slotIndex: Int) {
        if (slotIndex < 0) {
            return
        }
        // Example: slotIndex 2 with two tiles gives null, and the call does nothing.
        val tile = _smartScreenTilesState.value.orEmpty().getOrNull(slotIndex) ?: return
        val tileId = tile.id ?: return
        selectSmartScreenTile(tileId)
    }

    fun restoreSmartScreenHostProgram() {
        currentPartnerWebUrl = null
        viewModelScope.launch {
            try {
            // The running program and any download are stopped before the host program is read.
            currentProgramJob?.cancel()
            isSyncInProgress = false
            downloadProgressStateRetriever?.cancel()
            isSmartScreenTilePlaying = false
            currentPlayingTileId = null
            val hostJson = getStringUseCase("smart_screen_host_program_key").firstOrNull().orEmpty()
            // The key is cleared before parsing, so an unparseable snapshot is discarded rather
            // than retried.
            putStringUseCase("smart_screen_host_program_key", "")
            val hostProgram = if (hostJson.isNotBlank()) {
                runCatching { Gson().fromJson(hostJson, GetInfoResponse::class.java) }.getOrNull()
            } else {
                null
            }

            // A host program with zero scenes is treated the same as a missing one.
            if (hostProgram != null && hostProgram.scenes.isNotEmpty()) {
                forceStartProgram(hostProgram)
                return@launch
            }

            // Only logs when something was stored but unusable; an empty key leads to the welcome
            // page silently.
            if (hostJson.isNotBlank()) {
                createLog("PlaylistViewModel", true) { "Stored host program could not be restored" }
            }
            openWelcomePage()
            } catch (e: Exception) {
                // Fall back to the welcome page
                isSmartScreenTilePlaying = false
                // The flags are reset here too, because the exception can come before they were
                // cleared in the try block.
                currentPlayingTileId = null
                createLog("PlaylistViewModel", true) { "Restoring host program failed: ${e.message}" }
                openWelcomePage()
            }
        }
    }

    companion object {
        /**
         * Shared by every instance; restore cancels it only when it has been set.
         */
        var downloadProgressStateRetriever: DownloadProgressStateRetriever? = null
    }

}
