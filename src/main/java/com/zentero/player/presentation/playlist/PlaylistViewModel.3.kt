/*
 * Runs the playlist screen's background logic. It publishes the extension tiles and a thumbnail
 * cache key through state flows, checks scene schedules against the day of week and a date window,
 * and builds time replies. It also unwinds a failed program update by replying over MQTT and
 * clearing storage. The volatile flags let an aborted sync replay a scene advance that was dropped
 * while the sync ran. Work that touches storage or watches connectivity is launched in
 * viewModelScope, so it stops when the ViewModel is cleared.
 */
package com.zentero.player.presentation.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.common.extensions.zonedDate
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.data.dto.UpdateExtensionResponse
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.remote.ConnectivityObserverUseCase
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.util.PlayerUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * Implements MqttCommandCoordinator.Delegate, so MQTT commands reach this ViewModel; ioDispatcher
 * is used only for the DataStore write.
 */
class PlaylistViewModel constructor(
    private val playerUtils: PlayerUtils,
    private val connectivityObserverUseCase: ConnectivityObserverUseCase,
    val putStringUseCase: PutStringUseCase,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel(), MqttCommandCoordinator.Delegate {

    /**
     * Starts empty and is replaced wholesale on every extension apply; it is never merged.
     */
    private val _smartScreenTilesState = MutableStateFlow<List<IddaaTvTile>>(emptyList())
    /**
     * Stays 0 until the first extension apply, then changes on each apply.
     */
    private val _smartScreenThumbnailCacheKey = MutableStateFlow(0L)

    /**
     * Passed unchanged into every handleCurrentDay call; it is empty unless reassigned.
     */
    private var alarmScenes = setOf<Int>()
    /**
     * Volatile makes writes visible across threads but adds no locking.
     */
    @Volatile private var isSyncInProgress = false
    // Timestamp of the last getCurrentFolder() run; reset to 0 to let the next call through.
    @Volatile private var lastGetCurrentFolderTimestamp: Long = 0
    // Whether a scene advance was dropped while a sync was in progress.
    @Volatile private var sceneAdvanceDroppedDuringSync = false
    // First argument to replay to getCurrentFolder() for a dropped scene advance.
    @Volatile private var droppedCallWantedIncrement = false

    /** Aborts the in-progress program update flow (MQTT reply + cleanup).
     *  @param rearmPlayback When true (default), re-fires [getCurrentFolder] if
     *      a scene advance was dropped during the sync. */
    private suspend fun abortProgramUpdate(
        message: String,
        newProgramUrls: List<String>,
        rearmPlayback: Boolean = true,
        result: DeviceResult? = null,
    ) {
        // The flag is cleared before the replayed getCurrentFolder call, so that call no longer
        // sees a sync in progress.
        isSyncInProgress = false
        // A reply is sent only while an update_program command is still waiting; the false
        // argument reports it as failed.
        val commandId = OctopusMqtt.waitingRespondCommands["update_program"]
        if (commandId != null) {
            octopusMqtt?.makeReply(false, commandId, "update_program", message, result)
        }
        playerUtils.clearStorage(newProgramUrls)
        // Passing rearmPlayback = false skips the replay, but storage is still cleared.
        if (rearmPlayback && sceneAdvanceDroppedDuringSync) {
            lastGetCurrentFolderTimestamp = 0L
            getCurrentFolder(droppedCallWantedIncrement)
        }
    }

    /**
     * Apply a parsed IDDAA TV extension response to [_smartScreenTilesState].
     *
     * Filters the payload to tiles with an id and playable content, caps the
     * list to 8 tiles, and publishes the result. Fresh responses are persisted
     * to the DataStore. Afterwards the tiles' media is pre-downloaded and the
     * currently playing tile is restarted if needed.
     */
    private fun applyIddaaTvExtension(
        parsed: UpdateExtensionResponse,
        persistToDataStore: Boolean,
    ) {
        // A null config or null tiles becomes an empty list, which still publishes and clears the
        // visible tiles.
        val allTiles = parsed.config?.tiles.orEmpty()
        // Tiles with a blank id are dropped silently; only playable-content failures are counted
        // as skipped. For example, 10 tiles with 1 blank id and 2 unplayable leave 7 to show and
        // log 2 as skipped.
        val validTiles = allTiles.filter { tile -> !tile.id.isNullOrBlank() }
        // Split off tiles without playable content BEFORE the cap so they
        // don't take up any of the visible slots.
        val (playable, skipped) = validTiles.partition { tile ->
            SmartScreenTileUtils.hasPlayableContent(tile)
        }
        val tiles = playable.take(8)
        if (skipped.isNotEmpty()) {
            createLog("PlaylistViewModel", isDebug = true) {
                "iddaa_tv_extension skipped ${skipped.size} tile(s) without playable content: ids=[${skipped.joinToString { it.id.orEmpty() }}]"
            }
        }
        createLog("PlaylistViewModel", isDebug = true) {
            "iddaa_tv_extension parsed: tiles.size=${tiles.size}, persist=$persistToDataStore"
        }
        _smartScreenTilesState.update { tiles }
        // Bumped on every apply, even when the tile list is unchanged.
        bumpSmartScreenThumbnailCacheKey(parsed.version)

        // Persist only fresh data; don't overwrite cache with what we just read from it.
        if (persistToDataStore) {
            // Fire-and-forget: the tiles are already published, so a failed write is only logged.
            viewModelScope.launch(ioDispatcher) {
                try {
                    // The whole parsed response is stored, not the filtered tiles, so reading it
                    // back runs the same filter and cap again.
                    putStringUseCase("iddaa_tv_extension_key", Gson().toJson(parsed))
                } catch (e: Exception) {
                    createLog("PlaylistViewModel", isError = true) {
                        "iddaa_tv_extension store failed: ${e.message}"
                    }
                }
            }
        }

        preDownloadTileMedia(tiles)
        restartCurrentlyPlayingTileIfNeeded(tiles)
    }

    /**
     * Joins under NonCancellable so the previous job always finishes before this caller continues,
     * even if the caller was cancelled. ensureActive then throws if the caller was cancelled
     * during the wait.
     */
    private suspend fun awaitPreviousProgramJob(previousProgramJob: Job) {
        withContext(NonCancellable) {
            previousProgramJob.join()
        }
        coroutineContext.ensureActive()
    }

    private fun broadcastTimeMessage(parsed: GetInfoResponse): String {
        // Locale.US keeps digits ASCII; the formatter comes back from setCurrentTimeZone, so the
        // device clock is formatted in that zone.
        val safeNetworkTime = try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                .setCurrentTimeZone()
                .format(Date())
        } catch (_: Throwable) {
            // Fall back to a null network time if formatting fails.
            null
        }
        return ProgramReplyMessages.programTimeMessage(
            startDate = parsed.startDate,
            endDate = parsed.endDate,
            networkTime = safeNetworkTime,
            currentTimeZoneId = OctopusApp.currentTimeZoneId.id
        )
    }

    /**
     * The version hash is masked to unsigned 32 bits. Its largest value, 4294967295 × 1000000000 +
     * 999999999, is about 4.29e18, below Long.MAX_VALUE (about 9.22e18), so the key cannot
     * overflow. With no version, the key is the raw clock.
     */
    private fun bumpSmartScreenThumbnailCacheKey(extensionVersion: String?) {
        // A non-blank version seeds the upper digits, the clock the lower nine.
        val cacheKey = extensionVersion?.takeIf { it.isNotBlank() }?.let { version ->
            val versionPart = (version.hashCode().toLong() and 0xffffffffL) * 1000000000L
            System.currentTimeMillis() % 1000000000L + versionPart
        } ?: System.currentTimeMillis()
        _smartScreenThumbnailCacheKey.update { cacheKey }
    }

    private fun checkDayScheduleIsNotExpired(
        currentDayOfWeek: Int,
        scene: ScenesItemEntity
    ): Boolean {
        // A scene without a schedule counts as not expired.
        val sceneSchedule = scene.schedule ?: return true
        // Day numbers 1 to 7 select a weekday schedule; any other value keeps the scene, as the
        // else branch returns true.
        return when (currentDayOfWeek) {
            1 -> { //Sunday
                playerUtils.handleCurrentDay(
                    daySchedule = sceneSchedule.sunday,
                    sceneId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            2 -> { //Monday
                playerUtils.handleCurrentDay(
                    daySchedule = sceneSchedule.monday,
                    sceneId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            3 -> { //Tuesday
                playerUtils.handleCurrentDay(
                    daySchedule = sceneSchedule.tuesday,
                    sceneId = scene.scenesId,
                    alarmScenes = alarmScenes
                )

            }

            4 -> { //Wednesday
                playerUtils.handleCurrentDay(
                    daySchedule = sceneSchedule.wednesday,
                    sceneId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            5 -> { //Thursday
                playerUtils.handleCurrentDay(
                    daySchedule = sceneSchedule.thursday,
                    sceneId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            6 -> { //Friday
                playerUtils.handleCurrentDay(
                    daySchedule = sceneSchedule.friday,
                    sceneId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            7 -> { //Saturday
                playerUtils.handleCurrentDay(
                    daySchedule = sceneSchedule.saturday,
                    sceneId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            else -> {
                true
            }
        }
    }

    private fun checkIfSceneIsAdded(beginsDate: Date, endsDate: Date): Boolean {
        // The window is checked against zonedDate rather than a plain Date, so the zone-adjusted
        // clock decides.
        return isInWindow(start = beginsDate, end = endsDate, now = zonedDate)
    }

    /**
     * Only logs each connectivity status; the returned Job lets a caller stop collecting early.
     */
    private fun checkNetworkStatus(): Job = viewModelScope.launch {
        connectivityObserverUseCase().collect { status ->
            createLog("PlaylistViewModel", isDebug = true) { "checkNetworkStatus: $status" }
        }
    }

    internal fun cleanJsonString(jsonString: String?): String {
        // Null, empty or whitespace-only input gives an empty string.
        if (jsonString.isNullOrBlank()) return ""

        // Trimmed first, so quotes behind surrounding whitespace are still treated as outer
        // quotes.
        var cleaned = jsonString.trim()

        // Remove outer quotes if present
        if (cleaned.startsWith("\"") && cleaned.endsWith("\"")) {
            // For example, "{\"a\":1}" in quotes loses the outer quotes, then the escaped quotes
            // become plain, giving {"a":1}.
            cleaned = cleaned.substring(1, cleaned.length - 1)
        }

        // Handle escaped characters
        return cleaned
            .replace("\\\"", "\"")  // Escaped quotes
            .replace("\\\\", "\\")  // Escaped backslashes
            .replace("\\/", "/")    // Escaped forward slash
            .replace("\\n", "\n")   // Newlines
            .replace("\\r", "\r")   // Carriage returns
            .replace("\\t", "\t")   // Tabs
    }
}
