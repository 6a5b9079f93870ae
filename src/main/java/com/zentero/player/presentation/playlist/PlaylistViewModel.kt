/*
 * Holds the state of the playlist screen as a set of Kotlin flows. The mutable flows are internal
 * so collaborators in the same module can push values. The read-only flows are what collectors
 * observe. Process-wide flags and caches live in the companion object and are shared by every
 * instance. Per-instance job handles, timestamps and flags are mostly @Volatile because several
 * threads read and write them. Helper handlers are either nullable and filled on demand or
 * lateinit, which must be assigned before first use.
 */
package com.zentero.player.presentation.playlist

import android.app.Application
import android.os.Handler
import androidx.lifecycle.ViewModel
import com.zentero.player.common.ConnectivityObserver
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
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.DownloadProgressStateRetriever
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.data.manager.IddaaSessionManager
import com.zentero.player.domain.repository.RoomRepository
import com.zentero.player.domain.repository.SignageRepository
import com.zentero.player.domain.service.WebDataCleaner
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.datastore.RemoveKeyUseCase
import com.zentero.player.domain.usecase.local.device.SetSceneAlarmUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.AddProgramUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.ClearProgramsUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetScenesUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.SetProgramAlarmUseCase
import com.zentero.player.domain.usecase.remote.ConnectivityObserverUseCase
import com.zentero.player.domain.usecase.remote.DownloadFileUseCase
import com.zentero.player.presentation.playlist.liftandlearn.LiftAndLearnController
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.state.DownloadState
import com.zentero.player.presentation.playlist.state.ProgramState
import com.zentero.player.presentation.playlist.util.PlayerUtils
import com.zentero.player.presentation.playlist.util.SettingsUtils
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel responsible for managing playlist and media playback functionality.
 * 
 * This ViewModel handles:
 * - Program and media management (loading, syncing, downloading)
 * - Media playback state and command handling
 * - Smart screen and iddaa data management
 * - MQTT command coordination
 * - Download progress tracking
 */
class PlaylistViewModel(
    // ================================================================================
    // DEPENDENCY INJECTION - Use Cases and Services
    // ================================================================================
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
    private val downloadFileUseCase: DownloadFileUseCase,
    // Dispatchers
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) : ViewModel(), MqttCommandCoordinator.Delegate {

    companion object {
        private var IS_CURRENT_EXPIRED_PROGRAM = false
        private var downloadProgressStateRetriever: DownloadProgressStateRetriever? = null
        private var heartBeatMessageSent = false
        private var isNetworkConnectionLost = false
        private var isResetCommandProcessing = false
        /**
         * Internal so other code in the module can read or overwrite the last stored value; it is
         * null until first assigned.
         */
        internal var lastSavedIddaaPassword: String? = null
        internal var lastSavedIddaaRetailerId: String? = null
        private var previousDate: String? = null

        // Network state
        private var IP_ADDRESS = ""

        /**
         * withDefault only affects getValue: getValue("key") on a missing key returns 0, while
         * get("key") or map["key"] still returns null. Reassigning this var to a map without
         * withDefault drops that default.
         */
        private var displaySizeMap: Map<String, Int> = mutableMapOf<String, Int>().withDefault { 0 }
        /**
         * Counts per string key; a key never counted reads as null, not 0, so callers must supply
         * the starting value themselves.
         */
        private var checksumRetriesCount = HashMap<String, Int>()
        /**
         * Starts true and, being static, keeps whatever value it is later given until the process
         * ends.
         */
        private var oneTimeSave = true
    }

    // ================================================================================
    // STATE MANAGEMENT
    // ================================================================================
    
    internal val _programState = MutableStateFlow(ProgramState())
    /**
     * Private read-only view; code outside the class uses the internal mutable flow directly.
     */
    private val programState = _programState.asStateFlow()

    internal val _downloadState = MutableStateFlow(DownloadState())
    /**
     * Private read-only view over the internal download state flow.
     */
    private val downloadState = _downloadState.asStateFlow()
    
    /**
     * replay = 1 lets a new collector receive the latest command. extraBufferCapacity = 1 adds one
     * more slot, and DROP_OLDEST makes tryEmit always succeed. With a slow collector and three
     * quick emissions, the first is discarded.
     */
    private val _commandState = MutableSharedFlow<CommandState>(1, 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val commandState = _commandState.asSharedFlow()
    
    /**
     * With replay 0, a settings update emitted while nobody collects is lost, and a later
     * collector never sees earlier updates. The single extra slot with DROP_OLDEST keeps tryEmit
     * from suspending or failing while collectors are busy.
     */
    internal val _settingsState = MutableSharedFlow<UpdateSettingsState>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val settingsState = _settingsState.asSharedFlow()
    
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

    private val _smartScreenTilesState = MutableStateFlow<List<IddaaTvTile>>(emptyList())
    /**
     * Starts as an empty list, so collectors see no tiles until a list is set.
     */
    val smartScreenTilesState = _smartScreenTilesState.asStateFlow()

    // Cache key for forcing thumbnail reload
    private val _smartScreenThumbnailCacheKey = MutableStateFlow(0L)
    /**
     * Starts at 0. Because StateFlow emits only distinct values, the key must change, for example
     * 0 to 1, for collectors to be told to reload thumbnails.
     */
    val smartScreenThumbnailCacheKey = _smartScreenThumbnailCacheKey.asStateFlow()

    // Id of the smart screen tile currently playing
    @Volatile
    internal var currentPlayingTileId: String? = null

    // Whether a smart screen tile is currently in playback
    @Volatile
    internal var isSmartScreenTilePlaying = false

    // ================================================================================
    // CONNECTIVITY STATE
    // ================================================================================

    internal lateinit var _connectivityState: MutableStateFlow<ConnectivityObserver.ConnectivityState>

    // ================================================================================
    // SYNC COORDINATION
    // ================================================================================

    // Set while a sync is running
    @Volatile
    private var isSyncInProgress = false
    
    // Tracks if a scene advance was dropped during sync
    @Volatile
    private var sceneAdvanceDroppedDuringSync = false

    /**
     * Job handle for the running sync; null until a sync job is assigned.
     */
    private var syncJob: Job? = null

    // Job pre-downloading upcoming content
    private var preDownloadJob: Job? = null
    
    // Delegates
    private lateinit var liftAndLearnController: LiftAndLearnController
    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var mqttCommandCoordinator: MqttCommandCoordinator

    // ================================================================================
    // PLAYBACK STATE
    // ================================================================================
    
    private var alarmScenes: Set<Int>? = null
    @Volatile
    private var droppedCallWantedIncrement = false
    /**
     * Internal and null until some caller stores a value.
     */
    internal var currentBayiCode: String? = null
    
    // Program state
    @Volatile
    private var currentProgramJob: Job? = null
    private var currentFolderJob: Job? = null
    /**
     * 0L until first recorded, so any real timestamp compares greater than the initial value.
     */
    @Volatile
    private var lastGetCurrentFolderTimestamp = 0L
    @Volatile
    private var newProgramGeneration = 0
    @Volatile
    private var newProgramNotYetShown = false
    @Volatile
    private var screenCloseTimeToday: Date? = null
    /**
     * Same rule as the close time: replace the Date rather than mutate it for other threads to see
     * the change reliably.
     */
    @Volatile
    private var screenOpenTimeToday: Date? = null
    
    // Channel tracking
    private var currentChannelStartTime: Long? = null
    /**
     * Paired with currentChannelStartTime; both stay null until a channel is recorded.
     */
    private var currentChannelCode: String? = null
    @Volatile
    private var currentPartnerWebUrl: String? = null

    // ================================================================================
    // HANDLERS & CONTROLLERS
    // ================================================================================

    private lateinit var handler: Handler
    /**
     * Nullable handlers like this one start as null and must be null-checked or created before
     * use.
     */
    private var sonyCommandsHandler: SonyCommandsHandler? = null
    private var philipsCommandsHandler: PhilipsCommandsHandler? = null
    private var vestelCommandHandler: VestelCommandHandler? = null
    private var ledCommandsHandler: LedCommandsHandler? = null
    private var masterSlaveHandler: MasterSlaveHandler? = null
    /**
     * Null until created; same nullable pattern as the other command handlers.
     */
    private var screenshotHandler: ScreenshotHandler? = null
    private var downloadHandler: DownloadHandler? = null
    /**
     * lateinit, unlike the nullable handlers around it, so it must be assigned before any read.
     */
    private lateinit var extensionMediaManager: ExtensionMediaManager
    private var rebootHandler: RebootHandler? = null
    private var updateSoftwareHandler: UpdateSoftwareHandler? = null
    private var logsHandler: LogsHandler? = null
    private var turnOnOffHandler: TurnOnOffHandler? = null
    private var settingsUtils: SettingsUtils? = null
    /**
     * lateinit: must be initialized before first access.
     */
    private lateinit var playerUtils: PlayerUtils
    /**
     * lateinit: must be initialized before first access, like playerUtils.
     */
    private lateinit var packageRetryJob: PackageRetryJob

}
