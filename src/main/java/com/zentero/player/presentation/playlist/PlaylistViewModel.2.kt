/*
 * Builds the playlist screen's ViewModel by creating one instance of each device, download,
 * settings and MQTT helper from the injected use cases. It holds their results in private state
 * and shared flows. Helpers report back through callbacks that emit into those flows, mostly by
 * launching in viewModelScope. The same Sony, Vestel and Philips handler objects go to both
 * TurnOnOffHandler and MqttCommandCoordinator, so both work on one set of handler state. Property
 * initializers run top to bottom before the init block, which then makes the startup calls in a
 * fixed order.
 */
package com.zentero.player.presentation.playlist

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
import com.zentero.player.common.state.setOctopusMqtt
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
import com.zentero.player.presentation.playlist.liftandlearn.LiftAndLearnController
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.state.DownloadState
import com.zentero.player.presentation.playlist.state.ProgramState
import com.zentero.player.presentation.playlist.util.PlayerUtils
import com.zentero.player.presentation.playlist.util.SettingsUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Parameters without val are used only while the properties below are initialized and are not kept
 * as fields. The class also implements MqttCommandCoordinator's Delegate and passes itself in as
 * delegate.
 */
class PlaylistViewModel(
    private val putStringUseCase: PutStringUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val addProgramsUseCase: AddProgramUseCase,
    private val clearProgramsUseCase: ClearProgramsUseCase,
    private val getScenesUseCase: GetScenesUseCase,
    private val getLocalMediasUseCase: GetLocalMediasUseCase,
    private val setProgramAlarmUseCase: SetProgramAlarmUseCase,
    private val setSceneAlarmUseCase: SetSceneAlarmUseCase,
    private val connectivityObserverUseCase: ConnectivityObserverUseCase,
    private val addEventUseCase: AddEventUseCase,
    private val application: Application,
    private val iddaaSessionManager: IddaaSessionManager,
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

    // Null until a program state is stored, so readers must treat null as meaning no program yet.
    private val _programState = MutableStateFlow<ProgramState?>(null)
    private val programState = _programState.asStateFlow()

    private val _downloadState = MutableStateFlow<DownloadState?>(null)
    private val downloadState = _downloadState.asStateFlow()

    // With replay 0 and no extra buffer, a command state emitted while nobody collects is dropped,
    // and emit suspends until every current collector has taken the value.
    private val _commandState = MutableSharedFlow<CommandState>(replay = 0)
    private val commandState = _commandState.asSharedFlow()

    // Replay 1 keeps the latest settings update, so a collector that subscribes after getSettings
    // has emitted still receives it.
    private val _settingsState = MutableSharedFlow<UpdateSettingsState>(replay = 1)
    private val settingsState = _settingsState.asSharedFlow()

    // Exposed by upcasting to StateFlow rather than through asStateFlow; it starts as false.
    private val _needToRestart = MutableStateFlow(false)
    private val needToRestart: StateFlow<Boolean> = _needToRestart

    // A StateFlow skips values equal to its current one, so setting false again after the initial
    // false notifies no collector.
    private val _warningState = MutableStateFlow(false)
    private val warningState = _warningState.asStateFlow()

    // One replayed slot plus one extra slot with DROP_OLDEST means emit never suspends and tryEmit
    // always succeeds. A slow collector skips older URLs and gets the newest, and a late
    // subscriber gets the last one.
    private val _partnerChannelUrlState = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val partnerChannelUrlState = _partnerChannelUrlState.asSharedFlow()

    // Null means no tiles have been loaded yet, which is different from an empty list.
    private val _smartScreenTilesState = MutableStateFlow<List<IddaaTvTile>?>(null)
    private val smartScreenTilesState = _smartScreenTilesState.asStateFlow()

    // Because StateFlow emits only on change, collectors are notified only when this key is set to
    // a Long different from its current value, starting from 0.
    private val _smartScreenThumbnailCacheKey = MutableStateFlow(0L)
    private val smartScreenThumbnailCacheKey = _smartScreenThumbnailCacheKey.asStateFlow()

    // Null until the first connectivity state is recorded.
    private val _connectivityState = MutableStateFlow<ConnectivityObserver.ConnectivityState?>(null)

    // Bound to the main looper, so anything posted through it runs on the main thread.
    private val handler = Handler(Looper.getMainLooper())

    // Declared as a read-only Set, so updating it means assigning a new set rather than adding to
    // this one.
    private var alarmScenes: Set<Int> = mutableSetOf()

    // Declared before TurnOnOffHandler and MqttCommandCoordinator because both receive this same
    // instance. Moving those declarations above it would hand them a property that is not yet
    // initialized.
    private var sonyCommandsHandler: SonyCommandsHandler = SonyCommandsHandler(
        turnOffCommandUseCase,
        turnOnCommandUseCase
    )
    private var philipsCommandsHandler: PhilipsCommandsHandler = PhilipsCommandsHandler(viewModelScope)
    // The callback forwards each state straight into the command flow, so only collectors present
    // at that moment receive it.
    private var vestelCommandHandler: VestelCommandHandler = VestelCommandHandler(
        viewModelScope,
        application,
        onWarningState = { _commandState.emit(it) }
    )
    private var ledCommandsHandler: LedCommandsHandler = LedCommandsHandler(
        application,
        viewModelScope,
        ledUpdateSoftwareUseCase,
        ledLoginUseCase,
        downloadFileUseCase
    )
    // Receives the ViewModel itself, together with the stored-string use cases and the default
    // dispatcher.
    private var masterSlaveHandler: MasterSlaveHandler = MasterSlaveHandler(
        this,
        createWsClientSessionUseCase,
        getStringUseCase,
        putStringUseCase,
        defaultDispatcher
    )
    private var screenshotHandler: ScreenshotHandler = ScreenshotHandler(
        viewModelScope,
        ledScreenshotUseCase,
        application,
        ledLoginUseCase
    )
    // onAction can be called from non-suspending code because it wraps the emit in a new
    // coroutine. Once viewModelScope is cancelled, those launches no longer run and download
    // states are not published.
    private var downloadHandler: DownloadHandler = DownloadHandler(
        viewModelScope,
        application,
        getLocalMediasUseCase,
        deleteLocalMediaUseCase,
        deleteFolderItemUseCase,
        downloaderUseCase,
        downloaderArtifactUseCase,
        onAction = { action -> viewModelScope.launch { _downloadState.emit(action) } }
    )
    private val extensionMediaManager = ExtensionMediaManager(
        application,
        signageRepository,
        roomRepository,
        ioDispatcher
    )
    // Runs on applicationScope, so reboot work can outlive the ViewModel. Its result callback
    // still emits through viewModelScope, so results are lost after the ViewModel is cleared.
    private var rebootHandler: RebootHandler = RebootHandler(
        applicationScope,
        ledRebootUseCase,
        application,
        ledLoginUseCase,
        rebootCommandUseCase
    ) { state -> viewModelScope.launch { _commandState.emit(state) } }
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

    // Settings updates arrive through onSettingsUpdated and land in the replaying settings flow.
    private var settingsUtils: SettingsUtils = SettingsUtils(
        application,
        viewModelScope,
        getStringUseCase,
        putStringUseCase,
        setScheduleAlarmUseCase,
        onSettingsUpdated = {
            viewModelScope.launch { _settingsState.emit(it) }
        }
    )

    private val playerUtils = PlayerUtils(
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
        coroutineScope = viewModelScope,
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
        coroutineScope = viewModelScope,
        getLocalMediasUseCase = getLocalMediasUseCase
    )

    private val packageRetryJob = PackageRetryJob()
    // Runs after every property above is initialized, so each call can rely on the helpers
    // existing. getSettings is called before getProfileID, and setOctopusMqtt(null) is the last
    // step.
    init {
        observePartnerSessionState()
        checkNetworkStatus()
        restoreHostProgramOnStartupIfNeeded()
        settingsUtils.getSettings()
        settingsUtils.getProfileID()
        sendHeartBeat()
        loadPersistedSmartScreenTiles()
        setOctopusMqtt(null)
    }

}
