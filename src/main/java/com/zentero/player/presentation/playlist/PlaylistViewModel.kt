/*
 * Holds the state of the playlist screen as a set of Kotlin flows. The mutable flows are internal
 * so collaborators in the same module can push values. The read-only flows are what collectors
 * observe. Process-wide flags and caches live in the companion object and are shared by every
 * instance. Per-instance job handles, timestamps and flags are mostly @Volatile because several
 * threads read and write them. The device, download, settings and MQTT helpers are created once
 * from the injected use cases; they report back through callbacks that emit into the flows.
 */
package com.zentero.player.presentation.playlist

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ListenableWorker
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zentero.player.OctopusApp
import com.zentero.player.common.ConnectivityObserver
import com.zentero.player.common.Constants
import com.zentero.player.common.LocalResource
import com.zentero.player.common.PlaybackState
import com.zentero.player.common.extensions.UrlPackageFiles
import com.zentero.player.common.extensions.appTimeZone
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.extractBaseUrl
import com.zentero.player.common.extensions.Extensions
import com.zentero.player.common.extensions.applyKioskMode
import com.zentero.player.common.extensions.getHeartBeatData
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.extensions.getProgramEntities
import com.zentero.player.common.extensions.getZonedDate
import com.zentero.player.common.extensions.isDownloadable
import com.zentero.player.common.extensions.isInDateBeforeSelection
import com.zentero.player.common.extensions.isInDateBetweenSelection
import com.zentero.player.common.extensions.isValidPartnerBaseUrl
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.parseProgramDate
import com.zentero.player.common.extensions.sendAnalyticData
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.common.extensions.toMillisecond
import com.zentero.player.common.extensions.toPartnerChannelId
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.extensions.urlPackage
import com.zentero.player.common.extensions.urlPackageFile
import com.zentero.player.common.extensions.zonedDate
import com.zentero.player.common.handler.DownloadHandler
import com.zentero.player.common.handler.ExtensionMediaManager
import com.zentero.player.common.handler.LedCommandsHandler
import com.zentero.player.common.handler.LogsHandler
import com.zentero.player.common.handler.MasterSlaveHandler
import com.zentero.player.common.handler.PackageRetryJob
import com.zentero.player.common.handler.PhilipsCommandsHandler
import com.zentero.player.common.handler.RebootHandler
import com.zentero.player.common.handler.ScreenshotHandler
import com.zentero.player.common.handler.SonyCommandsHandler
import com.zentero.player.common.handler.TurnOnOffHandler
import com.zentero.player.common.handler.UpdateSoftwareHandler
import com.zentero.player.common.handler.VestelCommandHandler
import com.zentero.player.common.handler.powerschedule.PowerScheduleUtils
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.result.DeviceResultParams
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.DownloadProgressStateRetriever
import com.zentero.player.common.state.LiftAndLearnState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.api.SlaveUDPClient
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.HubReportDto
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.data.dto.UpdateExtensionResponse
import com.zentero.player.data.manager.IddaaSessionManager
import com.zentero.player.data.receiver.ProgramEndScheduleReceiver
import com.zentero.player.data.receiver.ProgramStartScheduleReceiver
import com.zentero.player.data.receiver.SceneEndScheduleReceiver
import com.zentero.player.data.receiver.SceneStartScheduleReceiver
import com.zentero.player.data.service.RestartService
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LayoutEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.entity.PartnerAnalyticParams
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.domain.entity.TokenPersistResponse
import com.zentero.player.domain.entity.TokenPersistUserResponse
import com.zentero.player.domain.entity.TokenResponse
import com.zentero.player.domain.repository.RoomRepository
import com.zentero.player.domain.repository.SignageRepository
import com.zentero.player.domain.service.WebDataCleaner
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.datastore.RemoveKeyUseCase
import com.zentero.player.domain.usecase.local.device.SetSceneAlarmUseCase
import com.zentero.player.domain.usecase.local.device.SetScheduleAlarmUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.ClearLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.AddProgramUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.ClearProgramsUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.DeleteFolderItemUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetScenesUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.SetProgramAlarmUseCase
import com.zentero.player.domain.usecase.remote.ConnectivityObserverUseCase
import com.zentero.player.domain.usecase.remote.CreateWsClientSessionUseCase
import com.zentero.player.domain.usecase.remote.DownloadFileUseCase
import com.zentero.player.domain.usecase.remote.DownloaderArtifactUseCase
import com.zentero.player.domain.usecase.remote.DownloaderUseCase
import com.zentero.player.domain.usecase.remote.LedLoginUseCase
import com.zentero.player.domain.usecase.remote.LedRebootUseCase
import com.zentero.player.domain.usecase.remote.LedScreenshotUseCase
import com.zentero.player.domain.usecase.remote.LedUpdateSoftwareUseCase
import com.zentero.player.domain.usecase.remote.RebootCommandUseCase
import com.zentero.player.domain.usecase.remote.TurnOffCommandUseCase
import com.zentero.player.domain.usecase.remote.TurnOnCommandUseCase
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH
import com.zentero.player.presentation.playlist.adapter.VideoPlaybackHealth
import com.zentero.player.presentation.playlist.liftandlearn.LiftAndLearnController
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.saveIddaaLoginCredentials as persistIddaaLoginCredentials
import com.zentero.player.presentation.playlist.changeVideoSoundStatus as persistVideoSoundStatus
import com.zentero.player.presentation.playlist.saveUserTokenInfo as persistUserTokenInfo
import com.zentero.player.presentation.playlist.saveUserTokenPersistInfo as persistUserTokenPersistInfo
import com.zentero.player.presentation.playlist.state.DownloadState
import com.zentero.player.presentation.playlist.state.ProgramState
import com.zentero.player.presentation.playlist.util.PlayerUtils
import com.zentero.player.presentation.playlist.util.SettingsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel responsible for managing playlist and media playback functionality.
 *
 * This ViewModel handles:
 * - Program and media management (loading, syncing, downloading)
 * - Media playback state and command handling
 * - Smart screen and iddaa data management
 * - MQTT command coordination
 * - Download progress tracking
 *
 * Parameters without val are used only while the properties below are initialized and are not
 * kept as fields. The class also implements MqttCommandCoordinator's Delegate and passes itself
 * in as delegate.
 */
@HiltViewModel
class PlaylistViewModel @Inject constructor(
    internal val putStringUseCase: PutStringUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val addProgramsUseCase: AddProgramUseCase,
    private val clearProgramsUseCase: ClearProgramsUseCase,
    private val getScenesUseCase: GetScenesUseCase,
    private val getLocalMediasUseCase: GetLocalMediasUseCase,
    private val setProgramAlarmUseCase: SetProgramAlarmUseCase,
    private val setSceneAlarmUseCase: SetSceneAlarmUseCase,
    private val connectivityObserverUseCase: ConnectivityObserverUseCase,
    private val addEventUseCase: AddEventUseCase,
    internal val application: Application,
    internal val iddaaSessionManager: IddaaSessionManager,
    private val webDataCleaner: WebDataCleaner,
    private val signageRepository: SignageRepository,
    private val roomRepository: RoomRepository,
    private val removeKeyUseCase: RemoveKeyUseCase,
    createWsClientSessionUseCase: CreateWsClientSessionUseCase,
    ledLoginUseCase: LedLoginUseCase,
    ledRebootUseCase: LedRebootUseCase,
    ledScreenshotUseCase: LedScreenshotUseCase,
    ledUpdateSoftwareUseCase: LedUpdateSoftwareUseCase,
    private val downloadFileUseCase: DownloadFileUseCase,
    clearLocalMediasUseCase: ClearLocalMediasUseCase,
    deleteLocalMediaUseCase: DeleteLocalMediaUseCase,
    deleteFolderItemUseCase: DeleteFolderItemUseCase,
    setScheduleAlarmUseCase: SetScheduleAlarmUseCase,
    turnOffCommandUseCase: TurnOffCommandUseCase,
    turnOnCommandUseCase: TurnOnCommandUseCase,
    rebootCommandUseCase: RebootCommandUseCase,
    downloaderUseCase: DownloaderUseCase,
    downloaderArtifactUseCase: DownloaderArtifactUseCase,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) : ViewModel(), MqttCommandCoordinator.Delegate {

    /**
     * These values outlive any one view model instance, so a recreated instance reads what an
     * earlier one set.
     */
    companion object {
        private const val KEY_LAST_UPDATE_COMMAND = "last_update_command"
        var IS_CURRENT_EXPIRED_PROGRAM = false
        /**
         * forceStartProgram, startTileProgram and restore cancel it when it has been set.
         */
        var downloadProgressStateRetriever: DownloadProgressStateRetriever? = null
        private var heartBeatMessageSent = false
        var isNetworkConnectionLost = false
        /** Set while a reset command is being processed; the paired flag is then not written. */
        private var isResetCommandProcessing = false
        /**
         * Internal so other code in the module can read or overwrite the last stored value; it is
         * null until first assigned.
         */
        internal var lastSavedIddaaPassword: String? = null
        internal var lastSavedIddaaRetailerId: String? = null
        var previousDate: String? = null

        // Network state
        var IP_ADDRESS = ""

        /**
         * withDefault only affects getValue: getValue("key") on a missing key returns 0, while
         * get("key") or map["key"] still returns null. Cleared at the start of each program.
         */
        var displaySizeMap = mutableMapOf<String, Int>().withDefault { 0 }
        /**
         * Counts per string key; a key never counted reads as null, not 0, so callers must supply
         * the starting value themselves.
         */
        var checksumRetriesCount = HashMap<String, Int>()
        /**
         * Starts true and, being static, keeps whatever value it is later given until the process
         * ends. clearIddaaSessionData sets it true again for the next login.
         */
        var oneTimeSave = true

        /** The playlist screen's MQTT client, held in the shared MQTT state. */
        val octopusMqtt: OctopusMqtt?
            get() = com.zentero.player.common.state.octopusMqtt

        /** Set when the broker echoes a heartbeat; the heartbeat loop then waits longer. */
        fun setHeartBeatMessageSent(sent: Boolean) {
            heartBeatMessageSent = sent
        }
    }

    // ================================================================================
    // STATE MANAGEMENT
    // ================================================================================

    internal val _programState = MutableStateFlow(ProgramState())
    /**
     * Read-only view over the program state; each scene change emits a copy with a fresh version.
     */
    val programState = _programState.asStateFlow()

    internal val _downloadState = MutableStateFlow(DownloadState())
    val downloadState = _downloadState.asStateFlow()

    /**
     * replay = 1 lets a new collector receive the latest command. extraBufferCapacity = 1 adds one
     * more slot, and DROP_OLDEST makes tryEmit always succeed. With a slow collector and three
     * quick emissions, the first is discarded.
     */
    private val _commandState = MutableSharedFlow<CommandState>(1, 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val commandState = _commandState.asSharedFlow()

    /**
     * With replay 0, a settings update emitted while nobody collects is lost, and a later
     * collector never sees earlier updates. The single extra slot with DROP_OLDEST keeps tryEmit
     * from suspending or failing while collectors are busy.
     */
    internal val _settingsState = MutableSharedFlow<UpdateSettingsState>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val settingsState = _settingsState.asSharedFlow()

    private val _needToRestart = MutableStateFlow(false)
    /**
     * StateFlow conflates equal values, so setting true twice in a row notifies collectors only
     * once.
     */
    val needToRestart = _needToRestart.asStateFlow()

    private val _warningState = MutableStateFlow(false)
    /**
     * Same conflation rule: only a change between false and true reaches collectors.
     */
    val warningState = _warningState.asStateFlow()

    /**
     * A SharedFlow rather than a StateFlow, so emitting the same URL twice delivers it twice.
     * replay = 1 hands the last URL to a collector that subscribes later.
     */
    private val _partnerChannelUrlState = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Read-only view of the partner channel URL stream.
     */
    val partnerChannelUrlState = _partnerChannelUrlState.asSharedFlow()

    // ================================================================================
    // SMART SCREEN / IDDAA TV STATE FLOWS
    // ================================================================================

    /**
     * Starts as an empty list and is replaced wholesale on every extension apply; it is never
     * merged.
     */
    private val _smartScreenTilesState = MutableStateFlow<List<IddaaTvTile>>(emptyList())
    val smartScreenTilesState = _smartScreenTilesState.asStateFlow()

    /**
     * Starts at 0. Because StateFlow emits only distinct values, the key must change for
     * collectors to be told to reload thumbnails. A value of 0 or less means no cache-busting
     * parameter is added to thumbnail URLs.
     */
    private val _smartScreenThumbnailCacheKey = MutableStateFlow(0L)
    val smartScreenThumbnailCacheKey = _smartScreenThumbnailCacheKey.asStateFlow()

    // Id of the smart screen tile currently playing. When it is null, a tile restart is skipped.
    @Volatile
    var currentPlayingTileId: String? = null

    /**
     * True while a smart screen tile plays and false while a host/content program plays.
     */
    @Volatile
    var isSmartScreenTilePlaying = false
        private set

    // ================================================================================
    // CONNECTIVITY STATE
    // ================================================================================

    // Null until the first connectivity state is recorded.
    internal val _connectivityState = MutableStateFlow<ConnectivityObserver.ConnectivityState?>(null)

    // ================================================================================
    // SYNC COORDINATION
    // ================================================================================

    /**
     * While true, getCurrentFolder returns early. Every exit from the sync path sets this back
     * to false before asking for the folder again.
     */
    @Volatile
    private var isSyncInProgress = false

    // Tracks if a scene advance was dropped during sync
    @Volatile
    private var sceneAdvanceDroppedDuringSync = false

    /**
     * Job handle for the running sync; every makeSync replaces it, so only the newest program's
     * sync keeps running.
     */
    private var syncJob: Job? = null

    // Job pre-downloading upcoming content
    private var preDownloadJob: Job? = null

    // ================================================================================
    // PLAYBACK STATE
    // ================================================================================

    /**
     * Holds the scene alarm request codes that are set, so a new sync can cancel them all and
     * start with an empty set.
     */
    private var alarmScenes: MutableSet<Int> = mutableSetOf()
    /**
     * Set when a forward-advance caller (needToIncrement=true) hit the [isSyncInProgress] guard.
     */
    @Volatile
    private var droppedCallWantedIncrement = false
    /**
     * A null or blank value makes ensureBayiCodeLoaded reload the code from storage, and
     * clearIddaaSessionData resets it to null.
     */
    internal var currentBayiCode: String? = null

    // Program state: only the latest program run is tracked, each startProgram replaces it.
    @Volatile
    private var currentProgramJob: Job? = null
    /**
     * Each accepted getCurrentFolder call cancels this job before starting a new one, so only
     * the latest folder load runs.
     */
    private var currentFolderJob: Job? = null
    /**
     * 0L until first recorded, so any real timestamp compares greater than the initial value.
     */
    @Volatile
    private var lastGetCurrentFolderTimestamp = 0L
    /** Incremented each time a new program is loaded (first attempt, not a resume). */
    @Volatile
    private var newProgramGeneration = 0
    /** Set when a new program has been loaded but not yet shown. */
    @Volatile
    private var newProgramNotYetShown = false
    @Volatile
    var screenCloseTimeToday: Date? = null
    /**
     * Same rule as the close time: replace the Date rather than mutate it for other threads to see
     * the change reliably.
     */
    @Volatile
    var screenOpenTimeToday: Date? = null

    // Channel tracking: a non-null code means a record is open and is closed on the next switch.
    private var currentChannelStartTime: Long? = null
    /**
     * Paired with currentChannelStartTime; both stay null until a channel is recorded.
     */
    private var currentChannelCode: String? = null
    /** Partner web URL currently shown in the embedded player WebView, or null. */
    @Volatile
    private var currentPartnerWebUrl: String? = null

    // ================================================================================
    // HANDLERS & CONTROLLERS
    // ================================================================================

    // Bound to the main looper, so anything posted through it runs on the main thread.
    private val handler = Handler(Looper.getMainLooper())

    // Declared before TurnOnOffHandler and MqttCommandCoordinator because both receive this same
    // instance. Moving those declarations above it would hand them a property that is not yet
    // initialized.
    private var sonyCommandsHandler: SonyCommandsHandler = SonyCommandsHandler(
        turnOffCommandUseCase,
        turnOnCommandUseCase
    )
    var philipsCommandsHandler: PhilipsCommandsHandler = PhilipsCommandsHandler(viewModelScope)
        private set
    // The callback forwards each state straight into the command flow, so only collectors present
    // at that moment receive it.
    var vestelCommandHandler: VestelCommandHandler = VestelCommandHandler(
        viewModelScope,
        application,
        action = { _commandState.emit(it) }
    )
        private set
    private var ledCommandsHandler: LedCommandsHandler = LedCommandsHandler(
        application,
        viewModelScope,
        ledUpdateSoftwareUseCase,
        ledLoginUseCase,
        downloadFileUseCase
    )
    // Receives the ViewModel itself, together with the stored-string use cases and the default
    // dispatcher.
    var masterSlaveHandler: MasterSlaveHandler = MasterSlaveHandler(
        this,
        createWsClientSessionUseCase,
        getStringUseCase,
        putStringUseCase,
        defaultDispatcher
    )
        private set
    private var screenshotHandler: ScreenshotHandler = ScreenshotHandler(
        viewModelScope,
        ledScreenshotUseCase,
        application,
        ledLoginUseCase
    )
    // onAction can be called from non-suspending code because it wraps the emit in a new
    // coroutine. Once viewModelScope is cancelled, those launches no longer run and download
    // states are not published.
    var downloadHandler: DownloadHandler = DownloadHandler(
        viewModelScope,
        application,
        getLocalMediasUseCase,
        deleteLocalMediaUseCase,
        deleteFolderItemUseCase,
        downloaderUseCase,
        downloaderArtifactUseCase,
        action = { action -> viewModelScope.launch { _downloadState.emit(action) } }
    )
        private set
    private val extensionMediaManager = ExtensionMediaManager(
        application,
        signageRepository,
        roomRepository,
        ioDispatcher
    )
    // Runs on applicationScope, so reboot work can outlive the ViewModel. When the reboot falls
    // back to an app restart, it asks this view model to restart.
    private var rebootHandler: RebootHandler = RebootHandler(
        applicationScope,
        ledRebootUseCase,
        application,
        ledLoginUseCase,
        rebootCommandUseCase,
        ::requestRestart
    )
    private var updateSoftwareHandler: UpdateSoftwareHandler = UpdateSoftwareHandler(
        viewModelScope,
        putStringUseCase,
        removeKeyUseCase
    )
    private var logsHandler: LogsHandler = LogsHandler(
        viewModelScope,
        application
    )
    // Must stay declared after the Sony, Vestel and Philips handlers, because Kotlin initializes
    // properties in order and this handler takes those exact instances.
    private var turnOnOffHandler: TurnOnOffHandler = TurnOnOffHandler(
        viewModelScope,
        sonyCommandsHandler,
        vestelCommandHandler,
        philipsCommandsHandler
    )

    // Settings updates arrive through onSettingsUpdated and land in the settings flow.
    var settingsUtils: SettingsUtils = SettingsUtils(
        application,
        viewModelScope,
        getStringUseCase,
        putStringUseCase,
        setScheduleAlarmUseCase,
        action = {
            viewModelScope.launch { _settingsState.emit(it) }
        }
    )
        private set

    val playerUtils = PlayerUtils(
        viewModelScope,
        application,
        setScheduleAlarmUseCase,
        setSceneAlarmUseCase,
        getScenesUseCase,
        getLocalMediasUseCase,
        clearLocalMediasUseCase,
        deleteLocalMediaUseCase,
        clearProgramsUseCase,
        getStringUseCase,
        putStringUseCase,
        ioDispatcher
    )

    // Takes the shared helper instances and playerUtils, so it must be declared after all of them.
    // It gets both viewModelScope and applicationScope.
    private val mqttCommandCoordinator = MqttCommandCoordinator(
        scope = viewModelScope,
        applicationScope = applicationScope,
        ioDispatcher = ioDispatcher,
        application = application,
        getStringUseCase = getStringUseCase,
        putStringUseCase = putStringUseCase,
        playerUtils = playerUtils,
        webDataCleaner = webDataCleaner,
        vestelCommandHandler = vestelCommandHandler,
        sonyCommandsHandler = sonyCommandsHandler,
        philipsCommandsHandler = philipsCommandsHandler,
        rebootHandler = rebootHandler,
        screenshotHandler = screenshotHandler,
        logsHandler = logsHandler,
        turnOnOffHandler = turnOnOffHandler,
        ledCommandsHandler = ledCommandsHandler,
        updateSoftwareHandler = updateSoftwareHandler,
        delegate = this
    )

    private val liftAndLearnController = LiftAndLearnController(
        scope = viewModelScope,
        getLocalMediasUseCase = getLocalMediasUseCase
    )

    private val packageRetryJob = PackageRetryJob()

    /**
     * Delegates to the controller on every read.
     */
    val liftAndLearnState: StateFlow<LiftAndLearnState?> get() = liftAndLearnController.liftAndLearnState

    // Runs after every property above is initialized, so each call can rely on the helpers
    // existing. getSettings is called before getProfileID; the MQTT client is cleared and the
    // command listener created last.
    init {
        observePartnerSessionState()
        checkNetworkStatus()
        restoreHostProgramOnStartupIfNeeded()
        settingsUtils.getSettings()
        settingsUtils.getProfileID()
        sendHeartBeat()
        loadPersistedSmartScreenTiles()
        // The setup screen's client stops answering; this screen builds its own on the screen tag.
        runCatching { com.zentero.player.common.state.octopusMqtt?.mqttClient?.disconnect() }
        com.zentero.player.common.state.octopusMqtt = null
        createCommandListener()
    }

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
    private suspend fun awaitPreviousProgramJob(previousProgramJob: Job?) {
        withContext(NonCancellable) {
            previousProgramJob?.join()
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
            deviceTime = safeNetworkTime,
            timeZoneId = OctopusApp.currentTimeZoneId.id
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
                    day = sceneSchedule.sunday,
                    scenesId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            2 -> { //Monday
                playerUtils.handleCurrentDay(
                    day = sceneSchedule.monday,
                    scenesId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            3 -> { //Tuesday
                playerUtils.handleCurrentDay(
                    day = sceneSchedule.tuesday,
                    scenesId = scene.scenesId,
                    alarmScenes = alarmScenes
                )

            }

            4 -> { //Wednesday
                playerUtils.handleCurrentDay(
                    day = sceneSchedule.wednesday,
                    scenesId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            5 -> { //Thursday
                playerUtils.handleCurrentDay(
                    day = sceneSchedule.thursday,
                    scenesId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            6 -> { //Friday
                playerUtils.handleCurrentDay(
                    day = sceneSchedule.friday,
                    scenesId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            7 -> { //Saturday
                playerUtils.handleCurrentDay(
                    day = sceneSchedule.saturday,
                    scenesId = scene.scenesId,
                    alarmScenes = alarmScenes
                )
            }

            else -> {
                true
            }
        }
    }

    private fun checkIfSceneIsAdded(beginsDate: Date?, endsDate: Date?): Boolean {
        // The window is checked against zonedDate rather than a plain Date, so the zone-adjusted
        // clock decides.
        return isInWindow(beginsDate, endsDate, zonedDate)
    }

    /**
     * Logs each connectivity status and hands it to NetworkStatusCollector, which records it and
     * restores the program when a lost connection comes back; the returned Job lets a caller stop
     * collecting early.
     */
    private fun checkNetworkStatus(): Job = viewModelScope.launch {
        val collector = NetworkStatusCollector(this@PlaylistViewModel)
        connectivityObserverUseCase().collect { status ->
            createLog("PlaylistViewModel", isDebug = true) { "checkNetworkStatus: $status" }
            collector.emit(status)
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

    /**
     * Removes every stored partner key and then resets the shared companion fields, so oneTimeSave
     * is true again for the next login. Stored web data is cleared last.
     */
    private suspend fun clearIddaaSessionData() {
        removeKeyUseCase("partner_access_token")
        removeKeyUseCase("partner_refresh_token")
        removeKeyUseCase("partner_token_expires_at")
        removeKeyUseCase("partner_login_retailer_id")
        removeKeyUseCase("partner_login_password")
        removeKeyUseCase("partner_channel_user")
        removeKeyUseCase("partner_bayi_code")
        // Senkron alanları sıfırla
        lastSavedIddaaRetailerId = null
        lastSavedIddaaPassword = null
        oneTimeSave = true
        currentBayiCode = null

        // A static flag on the view holder class, so the change is seen by every holder at once.
        ScreenPartitionVH.IS_PARTNER_LOGGED_IN = false

        webDataCleaner.clearAll()
    }

    /**
     * The flags are reset at once, on the calling thread, so later reads see the tile as stopped.
     * The stored key is blanked later, on ioDispatcher.
     */
    private fun clearSmartScreenTilePlayingState() {
        if (!isSmartScreenTilePlaying) return
        isSmartScreenTilePlaying = false
        currentPlayingTileId = null

        viewModelScope.launch(ioDispatcher) {
            // A new tile may have started before this coroutine ran; keep its key then
            if (isSmartScreenTilePlaying) return@launch
            try {
                // The key is set to an empty string rather than removed.
                putStringUseCase("smart_screen_host_program_key", "")
            } catch (e: Exception) {
                createLog("PlaylistViewModel", true) {
                    "clearSmartScreenTilePlayingState error: ${e.message}"
                }
            }
        }
    }

    /**
     * Order matters: the alarm is cancelled first so it cannot start the program again, and the
     * record is cleared only after the old job has ended.
     */
    private suspend fun dropWaitingProgram() {
        // Alarm kaldır
        getAlarmManager().cancel(getStartReceiverIntent())

        // Job varsa cancel + join
        val job = currentProgramJob
        if (job != null) {
            job.cancel()
            // NonCancellable lets the wait for the old job finish even if the calling coroutine is
            // cancelled meanwhile.
            withContext(NonCancellable) { job.join() }
        }

        // Bekleyen program kaydını temizle
        putStringUseCase("waiting_program", "")
    }

    private suspend fun emitProgramState(
        scenes: List<ScenesItemEntity>,
        currentScenes: HashMap<Int, ScenesItemEntity>,
        programEntities: ProgramEntities,
        needToIncrement: Boolean,
        needToUpdate: Boolean
    ) {
        // The warning flag is true only when scenes is non-empty. In that case the end-of-program
        // schedule flag is also set to false.
        if (scenes.isEmpty()) {
            _warningState.emit(false)
        } else {
            _warningState.emit(true)
            ProgramEndScheduleReceiver.programEndScheduleState.postValue(false)
        }

        // The existing state is reused once it has its handler, so the handler and other fields
        // carry over. A new Handler is made only for the first emission.
        val programState = _programState.value?.takeIf { it.handler != null }?.copy(
            success = programEntities,
            currentScenes = currentScenes.values.toList()
        ) ?: ProgramState(
            success = programEntities,
            currentScenes = currentScenes.values.toList(),
            handler = Handler(Looper.getMainLooper())
        )

        // Example: currentIx 2 with 3 scenes gives (2+1)%3 = 0, so playback wraps to the first
        // scene. The emission runs in a launched coroutine, so this method returns before it
        // happens.
        if (programState.currentIx != null && needToIncrement && currentScenes.isNotEmpty()) {
            viewModelScope.launch {
                val newIx = (programState.currentIx + 1) % currentScenes.size
                val next = currentScenes[newIx]

                val updated = programState.copy(
                    currentItem = next,
                    currentIx = newIx,
                    needToUpdate = needToUpdate,
                    version = System.nanoTime()
                )
                _programState.emit(updated)
                broadcastCurrentSceneToSlaves()
            }
            return
        }

        // With no current index, or no increment requested, playback restarts at key 0. A fresh
        // nanoTime ts makes each emission unequal to the previous one, so the StateFlow does not
        // drop it as a duplicate.
        val updated = programState.copy(
            currentItem = currentScenes[0],
            currentIx = 0,
            needToUpdate = needToUpdate,
            version = System.nanoTime()
        )
        _programState.emit(updated)
        broadcastCurrentSceneToSlaves()
    }

    /**
     * The code is looked up in order: the cached field, then the stored partner_bayi_code, then
     * the stored channel-user JSON. A code found in the JSON is cached and saved. The literal text
     * "null" counts as absent, and any error is only logged, leaving the field unset.
     */
    private suspend fun ensureBayiCodeLoaded() {
        if (!currentBayiCode.isNullOrBlank()) return

        try {
            val storedCode = getStringUseCase("partner_bayi_code").first()
            if (!storedCode.isNullOrBlank()) {
                currentBayiCode = storedCode
                return
            }

            val storedChannelUser = getStringUseCase("partner_channel_user").first()
            if (storedChannelUser.isNullOrBlank() || storedChannelUser == "null") return

            val cleaned = cleanJsonString(storedChannelUser)
            val extractedCode = tryExtractBayiCode(cleaned)
            if (extractedCode.isNullOrBlank()) return

            currentBayiCode = extractedCode
            putStringUseCase("partner_bayi_code", extractedCode)
        } catch (e: Exception) {
            createLog("PlaylistViewModel", true) {
                "ensureBayiCodeLoaded error: ${e.message}"
            }
        }
    }

    /**
     * Loads the stored scenes and hands them, with the given scenes and the app context, to the
     * three-argument overload. It returns null when the load does not give a Success or when any
     * non-cancellation exception is thrown.
     */
    private suspend fun evaluatePlayability(scenes: List<LocalMedia>): DeviceResult? {
        // İptal durumu yutulmaz, coroutine'in durması için tekrar fırlatılır.
        return try {
            val resource = getScenesUseCase()
            if (resource !is LocalResource.Success) return null
            // The evaluation runs on the default dispatcher, so the caller's dispatcher is not
            // held while it works.
            withContext(defaultDispatcher) {
                EvaluatePlayabilityBlock(resource, scenes, this@PlaylistViewModel)(this)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (tr: Exception) {
            createLog("PlaylistViewModel", true) { "evaluatePlayability failed: ${tr.message}" }
            null
        }
    }

    // Önceki programın scene durumunu sıfırla ve kontrolü her zaman başlat.
    private fun forceStartProgram(response: GetInfoResponse, needToWait: Boolean = false, retryCount: Int = 0, isResume: Boolean = false) {
        // The fields are reset before startProgram runs, so the new program does not see state
        // left by the previous one.
        lastGetCurrentFolderTimestamp = 0L
        isSyncInProgress = true

        // İçeriklere sıfırdan başla.
        PlaybackState.firstScene = true
        PlaylistFragment.isFirstRv = true

        // Stops progress tracking for the earlier program's downloads before the new start begins.
        downloadProgressStateRetriever?.cancel()
        startProgram(response, needToWait, retryCount, isResume)
    }

    /**
     * The branches are tested in order: the second-channel pair, then the first-channel pair, then
     * the selection pair. A URL that matches none of them also maps to "main".
     */
    private fun getAnalyticsChannelName(currentUrl: String): String {
        // Seçim URL'leri de ana kanal sayılır.
        return when {
            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL) ||
                currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_BASE) -> "basketbol"
            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL) ||
                currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_BASE) -> "futbol"
            currentUrl.contains(Constants.PARTNER_SELECTION_URL) ||
                currentUrl.contains(Constants.PARTNER_SELECTION_URL_2) -> "main"
            else -> "main"
        }
    }

    /**
     * There are three outcomes. Inside the range, the program starts now with an end alarm. Before
     * the range, alarms are set for both dates and the program starts with needToWait. Otherwise
     * the range has passed and the expired cleanup runs.
     */
    private suspend fun handleBothDatesSet(startDate: Date, endDate: Date, response: GetInfoResponse, commandId: String) {
        if (isInDateBetweenSelection(startDate = startDate, endDate = endDate)) {
            createLog("PlaylistViewModel", needToSave = true) { "Program is within its date range, starting now" }
            dropWaitingProgram()
            // The end date is armed with true as the second argument, while the start date is
            // armed with false.
            setAlarmIfNotNull(endDate, true, false)
            forceStartProgram(response)
            return
        }
        if (isInDateBeforeSelection(startDate = startDate, endDate = endDate)) {
            createLog("PlaylistViewModel", needToSave = true) { "Program date range has not started yet, waiting" }
            setAlarmIfNotNull(startDate, false, false)
            setAlarmIfNotNull(endDate, true, false)
            forceStartProgram(response, needToWait = true)
            return
        }
        // If octopusMqtt is null, no failure reply is sent, but the cleanup below still runs.
        octopusMqtt?.makeReply(
            false,
            commandId,
            "update_program",
            broadcastTimeMessage(response),
            programExpiredResult(response)
        )
        dropWaitingProgram()
        // The end-receiver PendingIntent is rebuilt with the same request code, component and
        // flags, so AlarmManager.cancel matches a pending end alarm built the same way.
        getAlarmManager().cancel(getEndReceiverIntent())
        clearProgramsUseCase()
        _warningState.emit(false)
        // Only this expired path clears the flag. The start paths leave it set by
        // forceStartProgram.
        isSyncInProgress = false
    }

    private fun handleChecksumControlAfterSync() {
        // The check runs on the IO dispatcher in viewModelScope, so clearing the view model
        // cancels it.
        viewModelScope.launch(ioDispatcher) {
            octopusMqtt?.handleAndSendProgramChecksum()
        }
    }

    /**
     * Only the end date matters here. If it is still ahead, the program starts now with an end
     * alarm; otherwise the same expired cleanup as handleBothDatesSet runs.
     */
    private suspend fun handleEndDateOnly(endDate: Date, response: GetInfoResponse, commandId: String) {
        if (isInDateBeforeSelection(date = endDate)) {
            createLog("PlaylistViewModel", needToSave = true) { "Program end date has not passed, starting now" }
            dropWaitingProgram()
            setAlarmIfNotNull(endDate, true, false)
            forceStartProgram(response)
            return
        }
        createLog("PlaylistViewModel", needToSave = true) { "Program end date has passed" }
        octopusMqtt?.makeReply(
            false,
            commandId,
            "update_program",
            broadcastTimeMessage(response),
            programExpiredResult(response)
        )
        dropWaitingProgram()
        getAlarmManager().cancel(getEndReceiverIntent())
        clearProgramsUseCase()
        _warningState.emit(false)
        isSyncInProgress = false
    }

    private suspend fun handleLocalMediaVerificationFailure(
        response: GetInfoResponse,
        commandId: String?,
        needToWait: Boolean,
        retryCount: Int,
        isResume: Boolean,
        readyCount: Int,
        neededCount: Int,
    ) {
        // Calls with retryCount 0 and 1 each wait and restart, with 1 and then 2. A call with
        // retryCount 2 gives up, so there are three attempts in all.
        if (retryCount >= 2) {
            createLog("PlaylistViewModel", needToSave = true) { "Local media verification failed after $retryCount retries." }
            // No failure reply is sent when commandId is null.
            if (commandId != null) {
                octopusMqtt?.let { mqtt ->
                    val lastDetail = downloadHandler.lastFailureDescription()
                    val errorMessage = ProgramReplyMessages.incompleteContentMessage(readyCount, neededCount, lastDetail)
                    val result = DeviceResult(
                        "CONTENT_INCOMPLETE",
                        params = (downloadHandler.lastFailureParams().orEmpty()) + mapOf("ready" to readyCount, "total" to neededCount)
                    )
                    mqtt.makeReply(false, commandId, "update_program", errorMessage, result)
                }
            }
            if (sceneAdvanceDroppedDuringSync) {
                lastGetCurrentFolderTimestamp = 0L
                getCurrentFolder(false)
            }
        } else {
            createLog("PlaylistViewModel", needToSave = true) { "Local media doesn't match schedule. Force re-downloading (Retry: ${retryCount + 1})" }
            // This suspends for 2000 ms, so cancelling the scope drops the pending retry.
            delay(2000)
            forceStartProgram(response, needToWait, retryCount + 1, isResume)
        }
    }

    private fun getAlarmManager(): AlarmManager {
        // The AlarmManager is looked up again on every call instead of being cached.
        return application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    private fun getStartReceiverIntent(): PendingIntent {
        // The start and end intents share request code 0 and the same flags. They still stay
        // distinct PendingIntents because they target different receiver classes.
        return PendingIntent.getBroadcast(
            application,
            0,
            Intent(application, ProgramStartScheduleReceiver::class.java),
            167772162
        )
    }

    private fun getEndReceiverIntent(): PendingIntent {
        return PendingIntent.getBroadcast(
            application,
            0,
            Intent(application, ProgramEndScheduleReceiver::class.java),
            167772162
        )
    }

    /**
     * If local medias fail to load, it only logs. On success it reconciles them with the saved
     * command. The MQTT reconnect at the end runs in every case.
     */
    internal suspend fun handleNetworkConnectionRestored() {
        val resource = getLocalMediasUseCase()
        if (resource is LocalResource.Error) {
            createLog("PlaylistViewModel") { "Local medias could not be loaded: $resource" }
        } else if (resource is LocalResource.Success) {
            // firstOrNull takes one value of the stored string; null or malformed JSON leaves
            // infoResponse null through runCatching, and then neither branch below fires.
            val json = getStringUseCase(KEY_LAST_UPDATE_COMMAND).firstOrNull()
            val infoResponse = runCatching {
                Gson().fromJson(json, GetInfoResponse::class.java)
            }.getOrNull()

            // Only entries with status 8 count as downloaded, keyed by file name; duplicate names
            // collapse in the set.
            val downloadedMedia = resource.data.orEmpty()
                .filter { it.status == 8 }
                .mapNotNull { it.fileName }
                .toSet()

            // Kept items must be downloadable and have a non-blank url, an id and a non-blank md5;
            // a null anywhere in the chain yields an empty list.
            val items = infoResponse?.scenes?.getProgramEntities(true)?.folderItemEntity
                ?.filter { it.isDownloadable() }
                ?.filter { it.url.isNullOrBlank().not() }
                ?.filter { it.id != null && it.md5.isNullOrBlank().not() }
                .orEmpty()
            // The split into missing media and missing URL packages runs on ioDispatcher, off the
            // caller's context.
            val missing = withContext(ioDispatcher) {
                DownloadHandler.missingOnReconnect(items, downloadedMedia, downloadHandler::isMediaFileOnDisk)
            }

            when {
                // Missing media takes precedence: the program is restarted, and URL packages are
                // not retried separately in that pass.
                infoResponse != null && missing.media.isNotEmpty() -> {
                    createLog("PlaylistViewModel", isWarning = true) {
                        "Missing media found after network restore, restarting program"
                    }
                    forceStartProgram(infoResponse, isResume = true)
                }

                infoResponse != null && missing.urlPackages.isNotEmpty() -> {
                    // A retry starts only when no sync is running and no program job is active;
                    // otherwise the missing packages are left alone.
                    if (isSyncInProgress.not() && currentProgramJob?.isActive != true) {
                        createLog("PlaylistViewModel", isWarning = true) {
                            "Missing url packages after network restore: ${missing.urlPackages.size}"
                        }
                        // packageRetryJob is handed viewModelScope to run the download of the
                        // missing packages.
                        packageRetryJob.launch(viewModelScope) {
                            downloadHandler.downloadUrlPackages(missing.urlPackages)
                        }
                    }
                }
            }
        }

        // connect is called only when the client reports it is not connected; its callback is
        // empty.
        octopusMqtt?.let { mqttClient ->
            if (mqttClient.isClientConnected().not()) {
                mqttClient.connect { }
            }
        }
    }

    /**
     * Example: the first call, with no current code, sends only event 600 for the new channel; a
     * later call first sends 601 for the previous code, then 600 for the new one.
     */
    private fun handlePartnerChannel(keyCode: Int, currentUrl: String, nowMs: Long) {
        try {
            val channelId = keyCode.toPartnerChannelId()
            val currentChannel = getAnalyticsChannelName(currentUrl)
            currentChannelCode?.let { oldCode ->
                // Closes the analytics record of the previously watched channel
                viewModelScope.launch(ioDispatcher) {
                    ensureBayiCodeLoaded()
                    // A null or blank code becomes "UNKNOWN", so the params never carry an empty
                    // value.
                    val bayiCode = currentBayiCode?.ifBlank { "UNKNOWN" } ?: "UNKNOWN"
                    val params = PartnerAnalyticParams(
                        currentChannel,
                        bayiCode,
                        oldCode.ifBlank { "UNKNOWN" },
                        endTime = nowMs
                    )
                    sendAnalyticData(601, partnerAnalyticParams = params, addEvent = addEventUseCase)
                }
            }
            // These are replaced right away, while the closing coroutine above already holds the
            // old code through the let parameter.
            currentChannelCode = channelId
            currentChannelStartTime = nowMs

            var channel: String
            // The base URL follows the URL now shown. Second-channel URLs, full or base, give
            // "basketbol" and everything else gives "futbol", each with kanal/channelId appended.
            // The full-URL check must come before its base check.
            val partnerWebUrl = if (currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_2)) {
                channel = "basketbol"
                "${Constants.PARTNER_SECOND_CHANNEL_URL}kanal/$channelId"
            } else if (currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_2_BASE)) {
                channel = "basketbol"
                "${Constants.PARTNER_SECOND_CHANNEL_URL_BASE}kanal/$channelId"
            } else if (currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_2_BASE)) {
                channel = "futbol"
                "${Constants.PARTNER_FIRST_CHANNEL_URL_BASE}kanal/$channelId"
            } else {
                channel = "futbol"
                "${Constants.PARTNER_FIRST_CHANNEL_URL}kanal/$channelId"
            }

            // Opens the analytics record of the newly selected channel
            viewModelScope.launch(ioDispatcher) {
                ensureBayiCodeLoaded()
                val bayiCode = currentBayiCode?.ifBlank { "UNKNOWN" } ?: "UNKNOWN"
                val params = PartnerAnalyticParams(
                    channel,
                    bayiCode,
                    channelId.ifBlank { "UNKNOWN" },
                    nowMs
                )
                sendAnalyticData(600, partnerAnalyticParams = params, addEvent = addEventUseCase)
            }
            // Stored and emitted only after the mapping succeeds; if toPartnerChannelId throws,
            // the catch blocks log and the previous URL stays.
            currentPartnerWebUrl = partnerWebUrl
            _partnerChannelUrlState.tryEmit(partnerWebUrl)
        } catch (e: JsonSyntaxException) {
            // Parse failures are logged as errors only, while any other exception is also reported
            // with shouldSendCrashlytics.
            createLog("PlaylistViewModel", isError = true) { "Partner channel could not be parsed: ${e.message}" }
        } catch (e: Exception) {
            createLog("PlaylistViewModel", shouldSendCrashlytics = true) { "Partner channel could not be handled: ${e.message}" }
        }
    }

    /**
     * Handles a program that has a start date but no end date.
     */
    private suspend fun handleStartDateOnly(startDate: Date, response: GetInfoResponse) {
        // Before the start date, it sets a start alarm and starts the program with true as the
        // second argument. Once the date is reached, it drops the waiting program and starts
        // normally. Both paths cancel the end alarm.
        if (isInDateBeforeSelection(date = startDate)) {
            createLog("PlaylistViewModel", isWarning = true) { "Start date not reached yet, waiting program is scheduled" }
            getAlarmManager().cancel(getEndReceiverIntent())
            setAlarmIfNotNull(startDate, isEnd = false, isSetup = false)
            forceStartProgram(response, true)
        } else {
            createLog("PlaylistViewModel", isWarning = true) { "Start date reached, program is started" }
            dropWaitingProgram()
            getAlarmManager().cancel(getEndReceiverIntent())
            forceStartProgram(response)
        }
    }

    // Ends the analytics view of the current channel, switches to channel "0" and emits the
    // partner URL matching the current URL
    private fun handleZeroChannel(currentUrl: String, nowMs: Long) {
        // Send VIEW END analytics for old channel using stored bayiCode
        currentChannelCode?.let { oldChannel ->
            // Load bayi_code lazily if not already loaded
            viewModelScope.launch(ioDispatcher) {
                // Runs on ioDispatcher, so loading the code never blocks the caller's thread.
                ensureBayiCodeLoaded()
                // A null or blank code is reported as "UNKNOWN" rather than skipping the event.
                val bayiCode = currentBayiCode?.takeIf { it.isNotBlank() } ?: "UNKNOWN"
                // oldChannel was captured before currentChannelCode is overwritten below, so this
                // coroutine reports the previous channel even if it runs after the switch.
                val channelType =
                    oldChannel.takeIf { it.isNotBlank() } ?: "UNKNOWN"
                sendAnalyticData(
                    601,  // VIEW END
                    partnerAnalyticParams = PartnerAnalyticParams(
                        channel = getAnalyticsChannelName(currentUrl),
                        bayiCode = bayiCode,
                        channelCode = channelType,
                        endTime = nowMs
                    ),
                    addEvent = addEventUseCase
                )

            }
        }

        // Switch to channel "0"
        val newChannel = "0"
        // Assigned at once, not inside a coroutine, so a second call right after this one sees "0"
        // as the old channel.
        currentChannelCode = newChannel
        currentChannelStartTime = nowMs

        // The first matching branch wins, so order matters: exact matches on the full URLs come
        // first, then case-insensitive contains checks, then the same pattern for the base URLs.
        // For example, a URL equal to PARTNER_FIRST_CHANNEL_URL gives "main" with
        // PARTNER_SELECTION_URL. A longer URL that contains it gives "futbol" with
        // PARTNER_FIRST_CHANNEL_URL. Any URL that matches nothing falls back to "futbol".
        val (channel, partnerSelectionUrl) = when {
            currentUrl == Constants.PARTNER_SECOND_CHANNEL_URL || currentUrl == Constants.PARTNER_FIRST_CHANNEL_URL ->
                "main" to Constants.PARTNER_SELECTION_URL

            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL, ignoreCase = true) ->
                "basketbol" to Constants.PARTNER_SECOND_CHANNEL_URL

            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL, ignoreCase = true) ->
                "futbol" to Constants.PARTNER_FIRST_CHANNEL_URL

            currentUrl == Constants.PARTNER_SECOND_CHANNEL_URL_BASE ->
                "basketbol" to Constants.PARTNER_SELECTION_URL_2

            currentUrl == Constants.PARTNER_FIRST_CHANNEL_URL_BASE ->
                "futbol" to Constants.PARTNER_SELECTION_URL_2

            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_BASE, ignoreCase = true) ->
                "basketbol" to Constants.PARTNER_SECOND_CHANNEL_URL_BASE

            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_BASE, ignoreCase = true) ->
                "futbol" to Constants.PARTNER_FIRST_CHANNEL_URL_BASE

            else -> "futbol" to Constants.PARTNER_FIRST_CHANNEL_URL
        }

        // Send VIEW BEGIN analytics for channel "0" (no matching channel)
        viewModelScope.launch(ioDispatcher) {
            ensureBayiCodeLoaded()
            val bayiCode =
                currentBayiCode?.takeIf { it.isNotBlank() } ?: "UNKNOWN"
            sendAnalyticData(
                600,  // VIEW BEGIN
                partnerAnalyticParams = PartnerAnalyticParams(
                    channel = channel,
                    bayiCode = bayiCode,
                    channelCode = newChannel,
                    startTime = nowMs
                ),
                addEvent = addEventUseCase
            )

        }

        // Stored before emitting, so code reading currentPartnerWebUrl agrees with the latest
        // value in the flow.
        currentPartnerWebUrl = partnerSelectionUrl
        _partnerChannelUrlState.tryEmit(partnerSelectionUrl)
    }

    /**
     * Returns the launched Job, which a caller can pass back as previousProgramJob so program
     * starts run one after another.
     */
    private fun launchProgram(
        previousProgramJob: Job?,
        response: GetInfoResponse,
        needToWait: Boolean,
        retryCount: Int,
        isResume: Boolean
    ) = viewModelScope.launch {
        // Set sync-in-progress flag to drop concurrent getCurrentFolder calls
        isSyncInProgress = true

        // Waits for the old program before cancelling retries and clearing shared state, so the
        // old program does not see its state reset while it is still running.
        awaitPreviousProgramJob(previousProgramJob)

        // Cancel any ongoing retry operations
        packageRetryJob.cancelAndJoin()

        try {
            // When no wait is needed the program is saved as the last update and started now;
            // otherwise it is kept as the waiting program.
            if (needToWait.not()) {
                putStringUseCase.invoke("last_update_command", Gson().toJson(response))

                // Reset display and partition state before starting the new program
                displaySizeMap.clear()
                // These partition states are shared companion state, so they must be cleared
                // before the new program builds its views.
                ScreenPartitionVH.fatalItems.clear()
                ScreenPartitionVH.resetSelectionState()
                // Clears the stored slave UDP message so nothing from the old program is carried
                // into the new one.
                SlaveUDPClient.resetSocketMessage()


                // Process immediately
                processImmediateProgramStart(response, false, retryCount, isResume)
            } else {

                // Program has not started yet: reply to a pending update_program command
                val sectionMsgId =
                    OctopusMqtt.waitingRespondCommands["update_program"]
                // A reply is sent only if an update_program command is still pending. A missing or
                // unparsable startDate gives a null expectedStartTime, and then next_start is left
                // out of the result fields.
                sectionMsgId?.let { messageId ->
                    val expectedStartTime =
                        response.startDate?.parseProgramDate()?.let { date ->
                            DeviceResultParams.isoTimeOrNull(
                                date,
                                appTimeZone()
                            )
                        }
                    // If octopusMqtt is null, no reply is sent, but the program is still saved as
                    // waiting.
                    octopusMqtt?.makeReply(
                        true,
                        messageId,
                        "update_program",
                        ProgramReplyMessages.noPlayableMessage("PROGRAM_NOT_STARTED"),
                        DeviceResult(
                            code = "PROGRAM_NOT_STARTED",
                            params = DeviceResultParams.clock(zonedDate, appTimeZone()) +
                                listOfNotNull(expectedStartTime?.let { "next_start" to it }).toMap()
                        )
                    )
                }

                // Save the waiting program JSON to DataStore
                val responseJson = Gson().toJson(response)
                putStringUseCase.invoke("waiting_program", responseJson)

                // Cleared before the replay below, so the replayed getCurrentFolder call is not
                // dropped again as concurrent.
                isSyncInProgress = false

                // Retry a dropped call now that the sync is done
                if (sceneAdvanceDroppedDuringSync) {
                    // A timestamp of 0 makes the throttle treat the last call as long past.
                    lastGetCurrentFolderTimestamp = 0 // Bypass cooldown
                    getCurrentFolder(droppedCallWantedIncrement)
                }
            }
        } catch (e: CancellationException) {
            // Without this rethrow, cancellation would be caught by the Exception branch below and
            // reported as a program start failure.
            throw e // rethrow to propagate cancellation
        } catch (e: Exception) {
            // The sync flag is cleared here too, so a failed start does not keep dropping
            // getCurrentFolder calls.
            isSyncInProgress = false  // Reset on exception (same as normal completion)

            // Retry dropped call if there was one
            if (sceneAdvanceDroppedDuringSync) {
                lastGetCurrentFolderTimestamp = 0 // Bypass cooldown
                getCurrentFolder(droppedCallWantedIncrement)
            }

            // The second argument true is passed to createLog together with the failure text.
            createLog("PlaylistViewModel", true) { "Program start failed: $e" }

            // Reply to a still unanswered update_program command with the failure
            octopusMqtt?.unansweredCommand("update_program")?.let { messageId ->
                octopusMqtt?.makeReply(
                    false,
                    messageId,
                    "update_program",
                    "Program start failed: " + e.toUserMessage(),
                    DeviceResult(code = "PROGRAM_START_FAILED")
                )
            }
        }
    }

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
                false,
                commandId,
                "update_program",
                "Invalid: Program $brokenField date error ! ",
                DeviceResult(
                    code = "PROGRAM_INVALID",
                    params = mapOf("field" to "${brokenField}_date")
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
            PlaylistFragment.isFirstRv = true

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
                    getAlarmManager().cancel(getEndReceiverIntent())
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
        currentProgramItems: List<String?>,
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
                else application.getLocalMediaPath(fixedFolderItemEntity.url!!)

            val updatedFixedFolder = fixedFolderItemEntity.copy().also { it.path = path }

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
            hashMapLayoutEntity.add(layoutEntity.copy(sections = localFolder))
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
                if (mqtt.isConnected()) {
                    try {
                        mqtt.sendHeartBeat(
                            application.getHeartBeatData()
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

    /** Clears storage, downloads the program's media, saves the program and hands the local medias on for playback. */
    private suspend fun processImmediateProgramStart(
        response: GetInfoResponse,
        needToWait: Boolean,
        retryCount: Int,
        isResume: Boolean
    ) {
        val scenes = response.scenes
        // This entity set only supplies the media list and paths; the set saved to the database is
        // built separately with false.
        val copy = scenes.getProgramEntities(true)
        val paths = copy.folderItemEntity.mapNotNull { it.url }
        playerUtils.clearStorage(paths, true)

        // A non-null message stops the load before any download or database change, so the
        // previously stored programs stay intact.
        val errorMessage = downloadHandler.checkStorageForDownload(copy.folderItemEntity)
        if (errorMessage != null) {
            createLog("PlaylistViewModel", true) { "Insufficient storage: $errorMessage" }
            abortProgramUpdate(
                message = errorMessage,
                newProgramUrls = paths,
                result = DeviceResult("INSUFFICIENT_STORAGE"),
            )
            return
        }

        // Clear old programs only after a successful download.
        val downloadSuccess = downloadHandler.downloadAndSaveMediaFilesAndWaitUntilFinished(copy.folderItemEntity)
        // Old programs are deleted only after every download succeeds, so a failed download leaves
        // the earlier program in the database.
        if (downloadSuccess) {
            clearProgramsUseCase.invoke()
        } else {
            val storageFullMessage = downloadHandler.storageFullMessageOrNull()
            // The storage-full message wins, then the last failure description, then a plain text.
            // For example, no storage message and a description "timeout" gives "Download failed:
            // timeout" and a DOWNLOAD_FAILED result with the last failure params, or an empty map
            // when those are null.
            val error = storageFullMessage
                ?: downloadHandler.lastFailureDescription()?.let { "Download failed: $it" }
                ?: "Download failed"
            abortProgramUpdate(
                message = error,
                newProgramUrls = paths,
                result = if (storageFullMessage != null)
                    DeviceResult("INSUFFICIENT_STORAGE")
                else
                    DeviceResult("DOWNLOAD_FAILED", downloadHandler.lastFailureParams().orEmpty()),
            )
            return
        }

        // Persist the program to the DB for display.
        addProgramsUseCase.invoke(scenes.getProgramEntities(false))

        // Runs on every non-resume load, retries included, unlike the block below.
        if (!isResume) {
            droppedCallWantedIncrement = false
        }
        // Only the first attempt of a new program counts: retryCount 1 or a resume leaves the
        // generation and the health logs untouched.
        if (retryCount == 0 && !isResume) {
            newProgramNotYetShown = true
            newProgramGeneration++
            VideoPlaybackHealth.reset()
            ScreenPartitionVH.resetProblemLogs()
        }

        clearSmartScreenTilePlayingState()
        // The companion flag is shared by all instances, so a reset in progress anywhere
        // suppresses the paired write.
        if (!isResetCommandProcessing) {
            putStringUseCase.invoke("is_paired", "true")
        }
        playerUtils.clearStorage()

        // A failed read is retried once after two seconds, and the second result is used as it
        // stands.
        val firstLocalMedias = getLocalMediasUseCase.invoke()
        val localMedias = if (firstLocalMedias is LocalResource.Error) {
            createLog("PlaylistViewModel", false, true) {
                "Local media read failed, retrying: ${firstLocalMedias.message}"
            }
            // Retry once after a short delay.
            delay(2000L)
            getLocalMediasUseCase.invoke()
        } else {
            firstLocalMedias
        }

        // By this point the new program is already saved and the old ones cleared, so this abort
        // happens after the database has changed.
        if (localMedias is LocalResource.Error) {
            createLog("PlaylistViewModel", true) { "Local media read failed: ${localMedias.message}" }
            abortProgramUpdate(
                message = localMedias.message ?: "Local media read failed",
                newProgramUrls = paths,
            )
            return
        }
        // A result that is neither Error nor Success ends the method without further action.
        if (localMedias is LocalResource.Success) {
            verifyLocalMediasAndProceed(
                success = localMedias,
                response = response,
                needToWait = needToWait,
                retryCount = retryCount,
                isResume = isResume,
            )
        }
    }

    /** Adds the scene to the playable list if its dates and day schedule allow it, and always sets up its alarms. */
    private fun processSingleScene(
        scene: ScenesItemEntity,
        dateFormat: SimpleDateFormat,
        alarmManager: AlarmManager,
        scenesItemEntities: MutableList<ScenesItemEntity>
    ) {
        // Unscheduled scenes skip date parsing and alarm setup entirely.
        if (scene.schedule == null) {
            // Scenes without schedule are always included
            scenesItemEntities.add(scene)
            return
        }

        try {
            // A null start or end date stays null and is passed through. A parse failure jumps to
            // the catch, which includes the scene and sets no alarms.
            val beginsDate = scene.startDate?.let { dateFormat.parse(it) }
            val endsDate = scene.endDate?.let { dateFormat.parse(it) }
            val checkSceneIsAdded = checkIfSceneIsAdded(beginsDate, endsDate)
            if (checkSceneIsAdded) {
                // Using the app's configured zone makes the weekday follow that zone and not the
                // device default. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                val calendar = Calendar.getInstance(
                    TimeZone.getTimeZone(
                        OctopusApp.currentTimeZoneId.id
                    )
                )
                val day = calendar.get(Calendar.DAY_OF_WEEK)
                checkDayScheduleIsNotExpired(
                    day,
                    scene
                ).let { isDayOfWeekEnabled ->
                    if (isDayOfWeekEnabled) {
                        scenesItemEntities.add(scene)
                    }
                }
            }
            // Always schedule alarms
            setupSceneAlarms(scene, beginsDate, endsDate, alarmManager)
        } catch (e: Exception) {
            // Any exception, from parsing, the checks or alarm setup, ends here, and the scene is
            // added regardless.
            createLog("PlaylistViewModel", true) { "Failed to process scene: ${e.message}" }
            // Fallback: include the scene anyway, even if date parsing failed.
            scenesItemEntities.add(scene)
        }
    }

    private fun programExpiredResult(response: GetInfoResponse): DeviceResult {
        // Reports the device's current zoned time and the app time zone alongside the program
        // dates.
        val clock = DeviceResultParams.clock(getZonedDate(), appTimeZone())
        // Only present dates are included: a program with just an end date yields a single "end"
        // entry.
        val extra = listOfNotNull(
            response.startDate?.let { "start" to it },
            response.endDate?.let { "end" to it },
        ).toMap()
        // Map plus lets an entry in extra replace a clock entry with the same key.
        return DeviceResult("PROGRAM_EXPIRED", clock + extra)
    }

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
                        StartProgramFromSnapshot(this@PlaylistViewModel)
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
                    playerUtils.getLastScreenUpdateCommand(StartProgramFromUpdate(this@PlaylistViewModel))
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
        if (waitingProgram != null && start != null && isInDateBeforeSelection(date = start)) {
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
        if (end != null && !isInDateBeforeSelection(date = end)) {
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
            message = { "Reboot tile restart start. tileId=$currentTileId, scenes=${program.scenes.size}, programId=${program.id}" }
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

    /**
     * Passes the date's epoch milliseconds to setProgramAlarmUseCase. A null date sets no alarm
     * and only logs which side (isEnd) was missing.
     */
    private fun setAlarmIfNotNull(alarm: Date?, isEnd: Boolean, isSetup: Boolean) {
        alarm?.let {
            setProgramAlarmUseCase.invoke(it.time, isEnd, isSetup = isSetup)
        } ?: createLog("PlaylistViewModel", false, false) { "setAlarmIfNotNullLog: isEnd -> $isEnd" }
    }

    /**
     * Schedules scene alarms only for dates strictly after the current zoned date; null or past
     * dates are skipped. Both alarms use scenesId * 2 as the request code, so scene 7 uses 14.
     * That code is recorded in alarmScenes.
     */
    private fun setupSceneAlarms(
        scene: ScenesItemEntity,
        beginsDate: Date?,
        endsDate: Date?,
        alarmMgr: AlarmManager
    ) {
        val currentDate = getZonedDate()
        if (beginsDate != null && beginsDate.after(currentDate)) {
            alarmScenes.add(scene.scenesId * 2)
            val intent = Intent(application, SceneStartScheduleReceiver::class.java)
            // Cancels any pending broadcast with the same request code and receiver class before
            // setting the new alarm, so the earlier start alarm for this scene is replaced rather
            // than left to fire.
            alarmMgr.cancel(
                PendingIntent.getBroadcast(
                    application,
                    scene.scenesId * 2,
                    intent,
                    167772162
                )
            )
            setSceneAlarmUseCase.invoke(beginsDate.time, isEnd = false, scenesId = scene.scenesId)
        }
        if (endsDate != null && endsDate.after(currentDate)) {
            alarmScenes.add(scene.scenesId * 2)
            val intent = Intent(application, SceneEndScheduleReceiver::class.java)
            // Same replacement step, built for the end receiver.
            alarmMgr.cancel(
                PendingIntent.getBroadcast(
                    application,
                    scene.scenesId * 2,
                    intent,
                    167772162
                )
            )
            setSceneAlarmUseCase.invoke(endsDate.time, isEnd = true, scenesId = scene.scenesId)
        }
    }

    /**
     * Saves the last update command as the smart screen host program.
     */
    private suspend fun snapshotSmartScreenHostProgram() {
        // Takes only the first emitted value. If the flow is empty or emits null, orEmpty turns it
        // into "", which the blank check then catches.
        val lastCommand = getStringUseCase.invoke("last_update_command").firstOrNull().orEmpty()

        if (lastCommand.isBlank()) {
            // Nothing to persist.
            return
        }
        // Overwrites any earlier snapshot stored under this key.
        putStringUseCase.invoke("smart_screen_host_program_key", lastCommand)
    }

    private fun startDirectly(application: Application) {
        try {
            // Sends an explicit broadcast limited to a single package. Any exception from
            // sendBroadcast is printed and swallowed.
            val intent = Intent("com.zentero.CLOSE_APP")
            intent.setPackage("com.zentero.octopuspdfviewer")
            application.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restarts playback for a new response: cancel the old job, reset the sync flag, cancel the
     * download retriever, then launch the replacement job.
     */
    private fun startTileProgram(response: GetInfoResponse) {
        val previousProgramJob = currentProgramJob

        previousProgramJob?.cancel()
        isSyncInProgress = false
        downloadProgressStateRetriever?.cancel()

        currentProgramJob = viewModelScope.launch {
            // Runs before any shared state is cleared, and packageRetryJob is cancelled and joined
            // too, so the new program starts only after those have been handled.
            awaitPreviousProgramJob(previousProgramJob)
            packageRetryJob.cancelAndJoin()

            try {

                // Clears both shared static collections so sizes and fatal items from the old
                // program can't affect the new one.
                displaySizeMap.clear()
                ScreenPartitionVH.fatalItems.clear()

                val freshScenes = response.scenes

                // --- parse ---
                val fullEntities = freshScenes.getProgramEntities(true)
                val downloadFolder = fullEntities.folderItemEntity


                // --- apply ---
                val copied = extensionMediaManager.copyTileMediaToDownloads(downloadFolder)
                // Falls back to downloading only when copying extension media fails. If the
                // download also fails, the coroutine reverts and returns before the stored
                // programs are changed.
                if (!copied) {
                    val isSuccess =
                        downloadHandler.downloadAndSaveMediaFilesAndWaitUntilFinished(downloadFolder)
                    if (!isSuccess) {
                        createLog("PlaylistViewModel", isBirdEyesThrow = true) { "startTileProgram: failed, reverting to host program" }
                        restoreSmartScreenHostProgram()
                        return@launch
                    }
                }
                // Clearing before adding leaves only this program's scenes. This step runs only
                // once the media is in place.
                clearProgramsUseCase()
                addProgramsUseCase(freshScenes.getProgramEntities(false))
                playerUtils.clearStorage()
                getCurrentFolder(false)

            } catch (e: CancellationException) {
                  // Rethrown so that cancellation by a newer startTileProgram is not treated as a
                  // failure and does not restore the host program.
                  throw e
            } catch (e: Exception) {
                // Any other failure logs and reverts to the host program.
                createLog("PlaylistViewModel", isBirdEyesThrow = true) { "startTileProgram: revert due to -> $e" }
                restoreSmartScreenHostProgram()
            }
        }
    }

    /**
     * Tries two JSON shapes in order and returns the first non-blank code, or null. In the first
     * shape, the user field is itself a JSON string, so it is cleaned and parsed again.
     */
    private fun tryExtractBayiCode(cleanedJson: String): String? {
        try {
            val tokenPersist = Gson().fromJson(cleanedJson, TokenPersistResponse::class.java)
            val userJson = cleanJsonString(tokenPersist.user)
            val userObj = Gson().fromJson(userJson, TokenPersistUserResponse::class.java)
            // retailerId wins when it is non-null. With retailerId null and dealerId "42", the
            // result is "42". With retailerId "", the result is the blank "", so dealerId is never
            // tried and parsing moves on to the second shape.
            val bayiCode = userObj.user.retailerId ?: userObj.user.dealerId
            if (!bayiCode.isNullOrBlank()) return bayiCode
        } catch (e: Exception) {
            // parse denemesi bir sonraki formata devam edecek
        }

        // Format 2: Token yanıtındaki (TokenResponse) toplu yapı
        try {
            val tokenResponse = Gson().fromJson(cleanedJson, TokenResponse::class.java)
            // Same preference applied to the flat TokenResponse shape; a parse exception here is
            // swallowed.
            val bayiCode = tokenResponse.retailerId ?: tokenResponse.dealerId
            if (!bayiCode.isNullOrBlank()) return bayiCode
        } catch (e: Exception) {
        }
        // Reached when both shapes fail to parse or yield only blank codes.
        return null
    }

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
        val neededCount = response.scenes.getProgramEntities(true).folderItemEntity
            .filter { it.isDownloadable() && it.urlPackage() == null }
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
                val deviceCheckResult: DeviceResult? = evaluatePlayability(success.data.orEmpty())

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
    internal fun verifyUrlPackages(items: List<FolderItemEntity>) {
        // Items without a URL package are skipped. Every Throwable is caught per item, so one
        // failed check is only logged and the remaining items are still verified.
        items.forEach { item ->
            val pkg = item.urlPackage() ?: return@forEach
            try {
                UrlPackageFiles.verify(pkg, application.urlPackageFile(pkg))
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
        if (!PlaylistFragment.playbackRole.isMaster) return
        // The index is read before launching, so the slaves receive the scene current at call
        // time.
        val ix = _programState.value?.currentIx ?: return
        viewModelScope.launch(ioDispatcher) {
            broadcastCurrentSceneToSlaves(ix)
        }
    }

    fun changeVideoSoundStatus(videoSoundStatus: Boolean): Job = viewModelScope.launch {
        persistVideoSoundStatus(videoSoundStatus)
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
    fun emitSceneByIndex(sceneIx: Int, needToUpdate: Boolean = true) {
        // An out-of-range index or a missing program state emits nothing.
        viewModelScope.launch {
            val state = _programState.value ?: return@launch
            val nextScene = state.currentScenes?.getOrNull(sceneIx) ?: return@launch
            _programState.emit(
                state.copy(
                    currentItem = nextScene,
                    currentIx = sceneIx,
                    needToUpdate = needToUpdate,
                    version = System.nanoTime(),
                )
            )
        }
    }

    /**
     * Asks for the current folder, optionally advancing to the next scene. Calls made during a
     * sync are recorded and then dropped.
     */
    fun getCurrentFolder(needToIncrement: Boolean = true, needToUpdate: Boolean = false) {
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

    fun openWelcomePage() {
        // Welcome page yüklenirken eski partner state'ini temizle
        currentPartnerWebUrl = null
        _partnerChannelUrlState.tryEmit("file:///android_asset/iddaa_tv_welcome.html")
    }

    /**
     * Returns whatever the chosen handler returns. On any exception it logs the error and starts
     * RestartService, and the result of startService becomes the return value instead.
     */
    fun openNewChannel(keyCode: Int, currentUrl: String): Any? = try {
        val nowMs = System.currentTimeMillis()
        // Key code 7 goes to the zero-channel handler; every other code is treated as a partner
        // channel, with the same timestamp passed to both.
        if (keyCode == 7) {
            handleZeroChannel(currentUrl, nowMs)
        } else {
            handlePartnerChannel(keyCode, currentUrl, nowMs)
        }
    } catch (e: Exception) {
        createLog(
            "PlaylistViewModel",
            eHttpError = true,
            message = {
                "SMART_SCREEN new_channel_error: $e"
            }
        )
        // Recovery after a logged failure is to start the restart service, not to rethrow to the
        // caller.
        application.startService(Intent(application, RestartService::class.java))
    }

    /**
     * Delegate callbacks from the MQTT coordinator; extension updates arriving this way pass
     * persist = true, unlike the stored-payload path in loadPersistedSmartScreenTiles.
     */
    override fun onApplyIddaaTvExtension(response: UpdateExtensionResponse) {
        applyIddaaTvExtension(response, true)
    }

    override fun onSyncCommand(response: GetInfoResponse?, commandId: String?) {
        makeSync(response ?: return, commandId ?: return)
    }

    override fun onStartProgram(response: GetInfoResponse) {
        startProgram(response)
    }

    /**
     * Only key codes 7 through 16 reach openNewChannel; any other code is ignored, so the
     * try/restart path in openNewChannel never runs for it.
     */
    fun handleNewPartnerEvent(keyCode: Int, currentUrl: String) {
        when (keyCode) {
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16 -> openNewChannel(keyCode, currentUrl)
            else -> Unit
        }
    }

    fun listenCommands() {
        // The coordinator reports parsed commands back through the Delegate overrides above.
        mqttCommandCoordinator.listenCommands()
    }

    // ── Public fonksiyonlar ────────────────────────────────────────────────────

    /**
     * "iddaa_tv_extension_key" key'indeki raw JSON'ı okur, Gson ile parse eder
     * ve akıllı ekran plan durumunu
     * hydrate eder. Gson parse [ioDispatcher]'da çalışır.
     */
    fun loadPersistedSmartScreenTiles() {
        // A read failure and a parse or apply failure are handled by two separate try blocks. Both
        // log the same message, but only the first stops before parsing is attempted.
        viewModelScope.launch(ioDispatcher) {
            val json = try {
                // Only the first emitted value is used; an empty flow yields null, which the blank
                // check below treats as nothing stored.
                getStringUseCase("iddaa_tv_extension_key").firstOrNull()
            } catch (e: Exception) {
                createLog(
                    "PlaylistViewModel",
                    true,
                    message = {
                        "ERROR load_persisted_smart_screen_tiles_failed: $e"
                    }
                )
                return@launch
            }

            try {
                if (json.isNullOrBlank()) return@launch

                val parseResult = SmartScreenTileUtils.parsePersistedExtension(json, Gson())
                // Per-program failures are reported remotely but do not stop loading; a partial
                // response is still applied if the parser returned one.
                if (parseResult.programFailureCount > 0) {
                    createLog(
                        "PlaylistViewModel",
                        true,
                        logParams = LogParams(sendToRemote = true),
                        message = {
                            "ERROR load_persisted_smart_screen_tiles_program_failures: programFailureCount=${parseResult.programFailureCount}, failedProgramIds=${parseResult.failedProgramIds}"
                        }
                    )
                }
                val response = parseResult.response
                if (response == null) {
                    createLog(
                        "PlaylistViewModel",
                        true,
                        logParams = LogParams(sendToRemote = true),
                        message = {
                            "ERROR load_persisted_smart_screen_tiles_missing"
                        }
                    )
                    return@launch
                }

                // The payload has just been read from storage, so it is applied with persist =
                // false, whereas the delegate path passes true.
                applyIddaaTvExtension(response, false)
            } catch (e: Exception) {
                createLog(
                    "PlaylistViewModel",
                    true,
                    message = {
                        "ERROR load_persisted_smart_screen_tiles_failed: $e"
                    }
                )
            }
        }
    }

    /**
     * Çıkış yap — oturumu kapat ve persist edilmiş extension medyasını temizle.
     * Tüm IO işlemleri [ioDispatcher] üzerinde çalışır.
     */
    fun logoutIddaaSession() {
        viewModelScope.launch(ioDispatcher) {
            try {
                // The three clears run in order inside one try, so an exception in an earlier step
                // skips the later ones and only the error is logged.
                iddaaSessionManager.clearSession()
                clearIddaaSessionData()
                extensionMediaManager.clearExtensionMedia()
                createLog(
                    "PlaylistViewModel",
                    isEInfo = true,
                    message = {
                        "TODO IDDAA_TV logout_completed"
                    }
                )
            } catch (e: Exception) {
                createLog(
                    "PlaylistViewModel",
                    true,
                    message = {
                        "ERROR logout_clear_session_failed: $e"
                    }
                )
            }
        }
    }

    fun handleChecksumControlAfterSettings() {
        // Fire-and-forget: the caller is not told when the checksum control finishes or whether it
        // failed.
        viewModelScope.launch(ioDispatcher) {
            octopusMqtt?.handleAndSendSettingsChecksum()
        }
    }

    /**
     * Returns the controller's result directly, whereas the serial variant below returns nothing.
     */
    fun handleLiftAndLearn(response: HubReportDto) = liftAndLearnController.handleLiftAndLearn(response)

    fun handleLiftAndLearnSerially(response: HubReportDto) {
        liftAndLearnController.handleLiftAndLearnSerially(response)
    }

    fun isItemCurrentlyPlayable(
        item: FolderItemEntity,
        formatter: SimpleDateFormat,
        currentDayOfWeek: Int,
        nowOnlyDate: Date? = null,
        cal: Calendar? = null
    ): Boolean {
        // Only an explicit false disables the item; a missing schedule or a null status does not.
        if (item.schedule?.general?.status == false) return false

        // A day value outside the seven Calendar constants leaves todaysSchedule null, so only the
        // general rules apply.
        val todaysSchedule = when (currentDayOfWeek) {
            Calendar.MONDAY -> item.schedule?.monday
            Calendar.TUESDAY -> item.schedule?.tuesday
            Calendar.WEDNESDAY -> item.schedule?.wednesday
            Calendar.THURSDAY -> item.schedule?.thursday
            Calendar.FRIDAY -> item.schedule?.friday
            Calendar.SATURDAY -> item.schedule?.saturday
            Calendar.SUNDAY -> item.schedule?.sunday
            else -> null
        }
        if (todaysSchedule?.status == false) return false
        val generalStartDateString = item.schedule?.general?.startDate
        val generalEndDateString = item.schedule?.general?.endDate

        // With no general dates and no day times at all, the item is playable without any date
        // parsing.
        if (generalStartDateString.isNullOrEmpty() && generalEndDateString.isNullOrEmpty() &&
            todaysSchedule?.startDate.isNullOrEmpty() && todaysSchedule?.endDate.isNullOrEmpty()
        ) return true

        // workCal is reused for every date-only truncation below, so its time is overwritten at
        // each step; a caller-supplied Calendar is mutated too.
        val workCal = cal ?: Calendar.getInstance(appTimeZone())
        // When nowOnlyDate is null, now becomes today's zoned date truncated to midnight;
        // otherwise the supplied value is used as given.
        val now = nowOnlyDate ?: getZonedDate().also {
            workCal.time = it
            workCal.set(Calendar.HOUR_OF_DAY, 0)
            workCal.set(Calendar.MINUTE, 0)
            workCal.set(Calendar.SECOND, 0)
            workCal.set(Calendar.MILLISECOND, 0)
        }.let { workCal.time }

        // Strings that the caller's formatter cannot parse become null and are then ignored, as if
        // no bound had been set.
        val generalStartDate = generalStartDateString?.let { runCatching { formatter.parse(it) }.getOrNull() }
        val generalEndDate = generalEndDateString?.let { runCatching { formatter.parse(it) }.getOrNull() }

        // Start and end are compared as whole days at midnight, so an end date of today still
        // passes this check and is inclusive.
        generalStartDate?.let { startDate ->
            workCal.time = startDate
            workCal.set(Calendar.HOUR_OF_DAY, 0)
            workCal.set(Calendar.MINUTE, 0)
            workCal.set(Calendar.SECOND, 0)
            workCal.set(Calendar.MILLISECOND, 0)
            val startDateOnly = workCal.time
            if (now.before(startDateOnly)) return false
        }

        generalEndDate?.let { endDate ->
            workCal.time = endDate
            workCal.set(Calendar.HOUR_OF_DAY, 0)
            workCal.set(Calendar.MINUTE, 0)
            workCal.set(Calendar.SECOND, 0)
            workCal.set(Calendar.MILLISECOND, 0)
            val endDateOnly = workCal.time
            if (now.after(endDateOnly)) return false
        }

        val todayStartTimeString = todaysSchedule?.startDate
        val todayEndTimeString = todaysSchedule?.endDate

        // Today's date prefix ends in 'T' so that a day time such as 09:30 can be appended and
        // parsed with the full pattern as that time today.
        val dateTimeFormat = setCurrentTimeZone(SimpleDateFormat("yyyy-MM-dd'T'", Locale.getDefault()))
        val dateTimeFormatFull = setCurrentTimeZone(SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()))
        val currentZonedDate = getZonedDate()
        val todayDateString = dateTimeFormat.format(currentZonedDate)

        // These come from generalTimeOnToday for the parsed general dates on today's zoned
        // date; the day's own times below may replace them.
        var startDateTime = generalStartDate?.let { Extensions.generalTimeOnToday(it) }
        var endDateTime = generalEndDate?.let { Extensions.generalTimeOnToday(it) }

        // The day's own start time wins when it is later than the general start time
        todayStartTimeString?.let {
            // A day time that does not parse against the full pattern is skipped and leaves the
            // general value in place.
            val mixDate = runCatching { dateTimeFormatFull.parse(todayDateString + it) }.getOrNull()
            val currentStart = startDateTime
            if (mixDate != null && (currentStart == null || currentStart.before(mixDate))) startDateTime = mixDate
        }

        // The day's own end time wins when it is not later than the general end time
        todayEndTimeString?.let {
            val mixDate = runCatching { dateTimeFormatFull.parse(todayDateString + it) }.getOrNull()
            val currentEnd = endDateTime
            if (mixDate != null && (currentEnd == null || !currentEnd.before(mixDate))) endDateTime = mixDate
        }

        val start = startDateTime
        val end = endDateTime
        // The window includes its start and excludes its end: with 09:00 to 17:00, 09:00 is
        // playable and 17:00 is not. A missing bound leaves that side open.
        return if (start != null && end != null)
            !currentZonedDate.before(start) && currentZonedDate.before(end)
        else if (start != null)
            !currentZonedDate.before(start)
        else if (end != null)
            currentZonedDate.before(end)
        else
            true
    }

    override fun requestRestart() {
        // Repeated requests leave the value true, and StateFlow does not re-emit an equal value,
        // so collectors see one change.
        _needToRestart.update { true }
    }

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
        persistIddaaLoginCredentials(retailerId, password)
    }

    fun saveUserTokenInfo(user: String) = viewModelScope.launch {
        persistUserTokenInfo(user)
    }

    fun saveUserTokenPersistInfo(persistInfo: String) = viewModelScope.launch {
        persistUserTokenPersistInfo(persistInfo)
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

    // Sends an exit event (601) for the channel being left, if any, then an enter event (600) for the new one
    fun sendMainAnalyticData(keyCode: Int,currentUrl: String) {
        // The channel fields are read and written on the caller's thread; only the events are
        // sent on ioDispatcher.
        val now = System.currentTimeMillis()
        val hadChannel = currentChannelCode != null
        // Set before the events are sent, so the next call treats this channel as the one
        // being left.
        currentChannelCode = keyCode.toPartnerChannelId()
        currentChannelStartTime = now
        viewModelScope.launch(ioDispatcher){
            ensureBayiCodeLoaded()
            // A null or blank code is reported as "UNKNOWN".
            val bayiCode = currentBayiCode?.takeIf { it.isNotBlank() } ?: "UNKNOWN"
            // This field is null only before the first call, so the first channel change sends an
            // enter event with no preceding exit.
            if (hadChannel) {
                // The second-channel URLs are tested first, so a URL matching both sets reports
                // "2". An unmatched URL reports "0".
                val exitCode = when {
                    currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL) ||
                            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_BASE) -> "2"
                    currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL) ||
                            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_BASE) -> "1"
                    else ->  "0"
                }
                val exitScreen = when {
                    currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL) ||
                            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_BASE) -> "basketbol"
                    currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL) ||
                            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_BASE) -> "futbol"
                    else -> "main"
                }
                sendAnalyticData(
                    601,
                    partnerAnalyticParams = PartnerAnalyticParams("$exitScreen", bayiCode, "$exitCode", null,now),
                    addEvent = addEventUseCase
                )
            }
            // Key 8 gives "1", key 9 gives "2" and any other key gives "0", the same codes the
            // exit branch derives from the URL.
            val enterCode = when (keyCode) {
                8 -> "1"
                9 -> "2"
                else -> "0"
            }
            val enterScreen = when (keyCode) {
                8 -> "futbol"
                9 -> "basketbol"
                else -> "main"
            }
            sendAnalyticData(
                600,
                partnerAnalyticParams = PartnerAnalyticParams("$enterScreen", bayiCode, "$enterCode", now),
                addEvent = addEventUseCase
            )
        }
    }

    /**
     * Returns the launched job so callers can wait for or cancel the change. The view model itself
     * is passed to applyKioskMode.
     */
    fun setKioskMode(isKiosk: Boolean): Job = viewModelScope.launch{
        applyKioskMode(isKiosk,this@PlaylistViewModel)
    }

    /**
     * Locking sets the shared MainViewModel value to "OFF" and unlocking sets it to "ON". The
     * handler command is sent only when the manufacturer matches, ignoring case.
     */
    fun setRemoteControlSettings(isLock: Boolean){
        if (isLock){
            MainViewModel.CURRENT_REMOTE_CONTROL = "OFF"
            if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)){
                vestelCommandHandler.sendRemoteControlCommand("OFF")
            }
        }else{
            MainViewModel.CURRENT_REMOTE_CONTROL = "ON"
            if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)){
                vestelCommandHandler.sendRemoteControlCommand("ON")
            }
        }
    }

    fun startProgram(
        response: GetInfoResponse,
        needToWait: Boolean = false,
        retryCount: Int = 0,
        isResume: Boolean = false
    ): Job {
        // The previous job is cancelled and also passed to launchProgram, so the new run gets a
        // reference to the run it replaces.
        val previousJob = currentProgramJob
        previousJob?.cancel()
        val newJob = launchProgram(
            previousProgramJob = previousJob,
            response = response,
            needToWait = needToWait,
            retryCount = retryCount,
            isResume = isResume
        )
        // Stored so the next startProgram call can cancel this run.
        currentProgramJob = newJob
        return newJob
    }

    /**
     * The generation argument is compared with newProgramGeneration at the end to decide whether
     * this run may clear newProgramNotYetShown.
     */
    suspend fun suspendGetCurrentFolder(
        needToIncrement: Boolean,
        needToUpdate: Boolean,
        generation: Int
    ) {
        val caller = "PlaylistViewModel"
        // Keys are positions in the final playable order, starting at 0, and each value is a scene
        // carrying only its own program's layouts.
        val localFolderMap = hashMapOf<Int, ScenesItemEntity>()
        val layoutItemList = arrayListOf<LayoutEntity>()
        val collectionScheduleList = arrayListOf<FolderEntity>()
        val folderItemSchedule = arrayListOf<FolderItemEntity>()
        // Handed to processSingleScene for each scene.
        val alarmMgr = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // get local medias
        val localMediaResourceList =
            when (val result = getLocalMediasUseCase.invoke()) {
                is LocalResource.Success -> {
                    result.data
                }

                is LocalResource.Error -> {
                    createLog(caller, true) {
                        "showMediaResourceListInSnackBar: " +
                            "Error: ${result.message ?: "No message"}"
                    }
                    // A media error ends the run without emitting any program state, unlike a
                    // scenes error below.
                    return
                }

                else ->
                    return
            }

        // A null media list becomes an empty list of file names.
        val localMedias =
            localMediaResourceList?.map { localMediaResource -> localMediaResource.fileName } ?: emptyList()

        // get scenes
        var programEntities = when (val result = getScenesUseCase.invoke()) {
            is LocalResource.Success<ProgramEntities> -> {
                // Null scene data becomes four empty lists, so the rest of the method still runs
                // on an empty program.
                result.data ?: ProgramEntities(
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
            }

            is LocalResource.Error -> {
                createLog(caller, true) { "getCurrentFolder: ${result.message ?: "No message"}" }

                // Copies the current state and changes only the message, or builds a new state if
                // there is none. The fresh nanoTime timestamp keeps the value unequal to the
                // previous one, so the StateFlow emits it even when the message repeats.
                _programState.emit(
                    _programState.value?.copy(
                        error = result.message,
                        version = System.nanoTime()
                    ) ?: ProgramState(
                        error = result.message,
                        version = System.nanoTime()
                    )
                )

                return
            }

            else ->
                return
        }

        // Set warning state boolean value.
        if (programEntities.folderItemEntity.isEmpty()) {
            // Only an empty folder item list sets the warning to false; otherwise the warning
            // keeps its value.
            _warningState.emit(false)
        }

        withContext(ioDispatcher) {
            createLog(caller) { "suspendGetCurrentFolder: ${programEntities.scenesItemEntity.size} scenes" }
        }

        // Fills folderItemSchedule, collectionScheduleList and layoutItemList in place; the
        // filters below read layoutItemList.
        populateProgramItems(
            programEntities = programEntities,
            resultData = localMediaResourceList,
            currentProgramItems = localMedias,
            currentFolderItemList = folderItemSchedule,
            hashMapFolderEntity = collectionScheduleList,
            hashMapLayoutEntity = layoutItemList,
        )

        val allScenesItemsSorted = ArrayList<ScenesItemEntity>()
        // Timestamps are parsed with the default locale and the device's current time zone.
        val timeZoneCorrectedTimeFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                .setCurrentTimeZone()

        programEntities.scenesItemEntity.forEach { folder ->
            processSingleScene(folder, timeZoneCorrectedTimeFormat, alarmMgr, allScenesItemsSorted)
        }

        // A scene with a zero duration is only playable when it loops
        val playableScenes = allScenesItemsSorted.filter { scene ->
            val duration = scene.duration
            // A null duration is kept. A zero duration is kept only with a loop count above zero,
            // so loopCount 2 keeps it and a null or 0 loop count drops it.
            duration == null || duration.toMillisecond() != 0L || (scene.loopCount ?: 0) > 0
        }

        // Keep scenes with at least one item that is not disabled by its schedule
        val filteredPlayableScenes = playableScenes.filter { scene ->
            layoutItemList.filter { item -> item.programId == scene.programId }
                .any { program ->
                    program.sections.any { section ->
                        section.items.any { item ->
                            val scheduleStatus = item.schedule?.general?.status ?: true
                            // A missing schedule or status counts as enabled.
                            scheduleStatus
                        }
                    }
                }
        }

        // Sorting before distinctBy keeps the earliest startDate for each programId. Two scenes
        // of program 5 starting at 10:00 and 08:00 leave only the 08:00 one.
        val uniquePlayableScenes =
            filteredPlayableScenes.sortedBy { it.startDate }
                .distinctBy { it.programId }

        uniquePlayableScenes.forEachIndexed { index, scenesItemEntity ->
            val indexLayouts =
                layoutItemList.filter { item -> item.programId == scenesItemEntity.programId }
            localFolderMap[index] = scenesItemEntity.copy(layout = indexLayouts)
        }

        // A cancelled run emits nothing and leaves newProgramNotYetShown unchanged.
        if (!coroutineContext.isActive) return

        // Receives the full combined scene list as well as the filtered, indexed map.
        emitProgramState(
            allScenesItemsSorted,
            localFolderMap,
            programEntities,
            needToIncrement,
            needToUpdate
        )

        // Only clear the flag when no newer program request arrived in the meantime
        if (generation == newProgramGeneration) {
            // A run for generation 3 that finishes after a request raised the generation to 4
            // leaves the flag true until the run for 4 finishes.
            newProgramNotYetShown = false
        }
    }

    /**
     * Reduces the URL to its base, checks it, and when it differs from the current value updates
     * the shared constant and persists it.
     */
    fun updatePartnerBaseUrl(url: String) {
        val extracted = extractBaseUrl(url)

        if (!isValidPartnerBaseUrl(extracted)) {
            createLog("PlaylistViewModel") {
                "updatePartnerBaseUrl: REJECTED (invalid format): extracted=$extracted, original=$url"
            }

            // A rejected URL leaves both the in-memory and the stored value as they were.
            return
        }

        // An unchanged base URL causes no log and no write.
        if (Constants.PARTNER_BASE_URL != extracted) {
            createLog("PlaylistViewModel") {
                "updatePartnerBaseUrl: STORING new partner base url: $extracted"
            }

            // The in-memory value changes at once, while the stored copy is written later in
            // viewModelScope and is not written if that scope is cancelled first.
            Constants.PARTNER_BASE_URL = extracted

            viewModelScope.launch {
                putStringUseCase.invoke("partner_base_url_key", extracted)
            }
        }
    }
}
