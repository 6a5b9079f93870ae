package com.zentero.player.presentation.setup

import android.app.Application
import android.os.Build
import android.os.Environment
import com.google.gson.Gson
import com.zentero.player.common.extensions.Extensions
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.common.handler.LogsHandler
import com.zentero.player.common.handler.PhilipsCommandsHandler
import com.zentero.player.common.handler.RebootHandler
import com.zentero.player.common.handler.SonyCommandsHandler
import com.zentero.player.common.handler.TurnOnOffHandler
import com.zentero.player.common.handler.VestelCommandHandler
import com.zentero.player.common.state.ReportCommandState
import com.zentero.player.common.state.ScreenshotCommandState
import com.zentero.player.common.state.TurnOnOffCommandState
import com.zentero.player.common.state.UpdateSoftwareCommandState
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.domain.entity.UpdateSoftwareExtras
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zentero.player.OctopusApp
import com.zentero.player.common.ConnectivityObserver
import com.zentero.player.common.NetworkResource
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.convertMqttUrl
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.ActivationCodeWindow
import com.zentero.player.common.state.CommandState
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.SearchInfo
import com.zentero.player.di.IoDispatcher
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.datastore.RemoveKeyUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.SetProgramAlarmUseCase
import com.zentero.player.domain.usecase.remote.ConnectivityObserverUseCase
import com.zentero.player.domain.usecase.remote.DownloadFileUseCase
import com.zentero.player.domain.usecase.remote.LedLoginUseCase
import com.zentero.player.domain.usecase.remote.LedRebootUseCase
import com.zentero.player.domain.usecase.remote.RebootCommandUseCase
import com.zentero.player.domain.usecase.remote.TurnOffCommandUseCase
import com.zentero.player.domain.usecase.remote.TurnOnCommandUseCase
import com.zentero.player.presentation.setup.state.DeviceRegisterState
import dagger.hilt.android.lifecycle.HiltViewModel
import info.mqtt.android.service.MqttAndroidClient
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import java.util.UUID
import javax.inject.Inject
import com.zentero.player.common.handler.UpdateSoftwareHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * View model of the setup screen. It keeps the screen tag (the activation code) in DataStore
 * `screen_tag`, creating one when none is stored, opens the activation-code window, reports
 * connectivity, and tells the screen when a program is scheduled so it can move to the player.
 */
@HiltViewModel
class SetupViewModel @Inject constructor(
    val putStringUseCase: PutStringUseCase,
    val removeKeyUseCase: RemoveKeyUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val connectivityObserverUseCase: ConnectivityObserverUseCase,
    private val turnOffCommandUseCase: TurnOffCommandUseCase,
    private val turnOnCommandUseCase: TurnOnCommandUseCase,
    private val rebootCommandUseCase: RebootCommandUseCase,
    private val setProgramAlarmUseCase: SetProgramAlarmUseCase,
    private val downloadFileUseCase: DownloadFileUseCase,
    val ledLoginUseCase: LedLoginUseCase,
    private val ledRebootUseCase: LedRebootUseCase,
    val application: Application,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    val applicationScope: CoroutineScope,
) : ViewModel() {

    internal val _deviceRegisterState = MutableLiveData<DeviceRegisterState>()
    val deviceRegisterState: LiveData<DeviceRegisterState> = _deviceRegisterState

    internal val _connectivityState = MutableLiveData<ConnectivityObserver.ConnectivityState?>()
    val connectivityState: LiveData<ConnectivityObserver.ConnectivityState?> = _connectivityState

    /** Null until the activation-code window has been read. */
    internal val _isScreenTagVisible = MutableStateFlow<Boolean?>(null)
    val screenTagVisibility: StateFlow<Boolean?> = _isScreenTagVisible.asStateFlow()
    val isScreenTagVisible: Flow<Boolean> = _isScreenTagVisible.filterNotNull()

    private val _needToRedirect = MutableStateFlow(false)
    val needToRedirect: StateFlow<Boolean> = _needToRedirect.asStateFlow()

    /** Set when the app must restart to apply what the setup screen received. */
    val needToRestart = MutableStateFlow(false)

    private val _commandState = MutableSharedFlow<CommandState>(extraBufferCapacity = 1)
    val commandState = _commandState.asSharedFlow()

    /** Turn on/off results that the screen applies itself on devices with no remote channel. */
    private val _commandResultState = MutableSharedFlow<TurnOnOffCommandState>(extraBufferCapacity = 1)
    val commandResultState = _commandResultState.asSharedFlow()

    // The device handlers the playlist uses, built from what this screen is given.
    private val vestelCommandHandler = VestelCommandHandler(viewModelScope, application, ioDispatcher) { _commandState.emit(it) }
    private val turnOnOffHandler = TurnOnOffHandler(
        viewModelScope,
        SonyCommandsHandler(turnOffCommandUseCase, turnOnCommandUseCase),
        vestelCommandHandler,
        PhilipsCommandsHandler(viewModelScope)
    )
    private val rebootHandler = RebootHandler(
        applicationScope, ledRebootUseCase, application, ledLoginUseCase, rebootCommandUseCase
    ) { needToRestart.value = true }
    private val logsHandler = LogsHandler(viewModelScope, application)

    init {
        viewModelScope.launch {
            getStringUseCase("screen_tag").take(1).collect { tag ->
                if (tag.isNullOrEmpty()) {
                    _deviceRegisterState.value = DeviceRegisterState(needToRegister = true)
                } else {
                    RegisterTokenCollector(this@SetupViewModel).emit(tag)
                }
            }
        }
        viewModelScope.launch {
            connectivityObserverUseCase().collect(NetworkStatusCollector(this@SetupViewModel))
        }
        // A paired screen goes on to its stored program.
        viewModelScope.launch {
            getStringUseCase("is_paired").take(1).collect(SyncStatusCollector(this@SetupViewModel))
        }
    }

    /** Creates a screen tag, stores it under `screen_tag` and shows it. */
    fun registerDevice() {
        viewModelScope.launch {
            val tag = newScreenTag()
            putStringUseCase("screen_tag", tag)
            createLog("SetupViewModel", isInfo = true) { "Screen tag created: $tag" }
            RegisterTokenCollector(this@SetupViewModel).emit(tag)
        }
    }

    fun getConfigurationSettings() {
        viewModelScope.launch {
            getStringUseCase("configuration").take(1).collect(ConfigurationCollector(this@SetupViewModel))
        }
    }

    /** Applies the stored activation-code window, or opens a new one when none is stored. */
    fun getOrOpenScreenTagWindow() {
        viewModelScope.launch {
            getStringUseCase("activation_code_window").take(1).collect(ScreenTagWindowCollector(this@SetupViewModel))
        }
    }

    fun refreshScreenTagVisibility() {
        val previous = _isScreenTagVisible.value
        viewModelScope.launch {
            getStringUseCase("activation_code_window").take(1)
                .collect(ScreenTagCollector(this@SetupViewModel, previous))
        }
    }

    suspend fun openScreenTagWindow() {
        val window = ActivationCodeWindow.startingNow(application)
        putStringUseCase("activation_code_window", window.toStorageString())
        applyScreenTagWindow(window)
    }

    /** The tag is shown while the window has time left and hidden when it runs out. */
    fun applyScreenTagWindow(window: ActivationCodeWindow?) {
        val remaining = window?.remainingMillis(application) ?: 0L
        _isScreenTagVisible.value = remaining > 0L
        if (remaining > 0L) {
            viewModelScope.launch { ScreenTagHider(remaining, this@SetupViewModel).run() }
        }
    }

    fun copyScreenTagIfVisible() {
        val tag = _deviceRegisterState.value?.success?.screenTag
        if (_isScreenTagVisible.value != true || tag.isNullOrEmpty()) return
        val clipboard = application.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText("screen_tag", tag))
    }

    /** Connects the command client for [screenTag] once; the CMS publishes to device_<tag>. */
    fun createCommandListener(screenTag: String) {
        if (octopusMqtt != null) {
            createLog("SetupViewModel", false, true) { CommandListenerExistsLog(screenTag).invoke() }
            return
        }
        val mqtt = OctopusMqtt(
            application,
            MqttAndroidClient(
                application,
                ServiceConstants.MQTT_URL.convertMqttUrl(),
                "client_${UUID.randomUUID()}",
                persistence = MemoryPersistence(),
            ),
            screenTag,
            applicationScope,
            connectionStatus = ConnectivityUpdater(this),
            dispatcher = ioDispatcher,
            action = CommandResponseHandler(this, false),
        )
        octopusMqtt = mqtt
        mqtt.connect(CheckUpdateSoftwareAction(this, mqtt))
    }

    /** Answers a pending update_software command with the result of the update once connected. */
    fun checkUpdateSoftware(mqtt: OctopusMqtt) = viewModelScope.launch {
        getStringUseCase("upgrade_command_id_key").take(1).collect(UpdateSoftwareCollector(this@SetupViewModel, mqtt))
    }

    /**
     * Runs a command that arrives while the setup screen is shown, through the same device
     * handlers as the playlist screen; the reply goes out on the shared client. [isDeviceKnown]
     * is what CommandResponseHandler was built with; every command is handled the same way here.
     */
    fun handleCommand(topicName: String, response: Any, commandId: String, isDeviceKnown: Boolean) {
        viewModelScope.launch(ioDispatcher) {
            try {
                when (topicName) {
                    "update_program" -> scheduleProgram(response, commandId, topicName)
                    "update_settings" -> if (response is GetSettingsResponse) {
                        applySettingsCommand(this@SetupViewModel, response, commandId, topicName)
                        needToRestart.value = true
                    } else octopusMqtt?.makeReply(false, commandId, topicName, "Check model!")
                    "turn_on" -> turnOnOffHandler.handleTurnOn(commandId, topicName, ::emitTurnOnOff)
                    "turn_off" -> turnOnOffHandler.handleTurnOff(commandId, topicName, ::emitTurnOnOff)
                    "reboot" -> rebootHandler.handleReboot(commandId, topicName)
                    "report" -> _commandState.emit(CommandState(reportCommandState = ReportCommandState(commandId)))
                    "logs" -> logsHandler.handleLogs(commandId, topicName, response) { _commandState.emit(it) }
                    "send_screenshot" -> if (isVestel()) {
                        val file = File(application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "$commandId.png")
                        processCommandVL("SCREENSHOT " + file.absolutePath, commandId, topicName)
                    } else _commandState.emit(CommandState(ScreenshotCommandState(commandId)))
                    "update_software" -> updateSoftware(response as UpdateSoftwareExtras, commandId, topicName)
                }
            } catch (e: Exception) {
                createLog("SetupViewModel", isError = true, message = DetailedErrorLog(e))
                octopusMqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
            }
        }
    }

    private suspend fun emitTurnOnOff(state: CommandState) {
        state.turnOnOffCommandState?.let { _commandResultState.emit(it) }
    }

    /**
     * Keeps the program for the playlist screen (`waiting_program`) and moves there now, or sets
     * the start alarm that moves there when the program begins.
     */
    private suspend fun scheduleProgram(response: Any, commandId: String, topicName: String) {
        if (response !is GetInfoResponse) {
            octopusMqtt?.makeReply(false, commandId, topicName, "Check model!")
            return
        }
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).setCurrentTimeZone()
        val start = response.startDate?.let {
            runCatching { formatter.parse(it) }.getOrNull()
                ?: return createLog("SetupViewModel", isError = true, message = InvalidSyncDateLog("start"))
        }
        putStringUseCase("waiting_program", Gson().toJson(response))
        if (start != null && Extensions.isInDateBeforeSelection(date = start)) {
            setProgramAlarmUseCase(start.time, isEnd = false, isSetup = true)
            createLog("SetupViewModel", message = SyncStartDateOnlyAlarmLog)
        } else {
            postNeedToRedirect()
        }
    }

    /** Vestel installs through its socket; other devices download and install from this screen. */
    private suspend fun updateSoftware(extras: UpdateSoftwareExtras, commandId: String, topicName: String) {
        if (isVestel()) {
            runSoftwareUpdateCommand()
            processCommandVL("UPGRADEAPK " + extras.url + " reboot", commandId, topicName)
        } else {
            _commandState.emit(CommandState(updateSoftwareCommandState = UpdateSoftwareCommandState(commandId, extras)))
        }
    }

    private fun isVestel() = Build.MANUFACTURER.upperCaseWithNormalize() == "VESTEL"

    /** Waits on the Vestel report socket for the result of the command just written. */
    internal fun collectCommandResultVL(commandId: String, topicName: String) =
        vestelCommandHandler.collectCommandResultVLInternal(commandId, topicName)

    fun clearUpdateSoftwareInfo(): Job =
        UpdateSoftwareHandler(viewModelScope, putStringUseCase, removeKeyUseCase).clearUpdateSoftwareInfo()

    fun isLedLoginResponseJson(json: String): Boolean =
        json.contains("\"loginResponseData\"") || json.contains("\"token\"") && !json.contains("\"resourceUrl\"")

    fun ledLogin() {
        viewModelScope.launch(ioDispatcher) { runLedLogin(this@SetupViewModel, SearchInfo()) }
    }

    /** Compares the current network with the last one that passed the quality check. */
    fun checkNetworkQuality() {
        viewModelScope.launch {
            getStringUseCase("LAST_CONNECTED_SSID").take(1).collect(NetworkQualityCollector(this@SetupViewModel))
        }
    }

    /** Checks that the storage server answers; the result is posted by NetworkQualityResultCollector. */
    fun verifyNetworkQuality(currentSSID: String, availableState: ConnectivityObserver.ConnectivityState) {
        viewModelScope.launch {
            storageReachable().collect(NetworkQualityResultCollector(this@SetupViewModel, currentSSID, availableState))
        }
    }

    private fun storageReachable(): Flow<NetworkResource<Unit>> = flow {
        emit(NetworkResource.Loading<Unit>())
        val result = runCatching {
            val connection = URL(OctopusApp.STORAGE_URL).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.connectTimeout = 5_000
            connection.readTimeout = 5_000
            try { connection.responseCode } finally { connection.disconnect() }
        }
        val code = result.getOrNull()
        if (code != null && code < 500) emit(NetworkResource.Success<Unit>(Unit))
        else emit(NetworkResource.Error<Unit>(result.exceptionOrNull()?.message ?: "HTTP $code"))
    }.flowOn(ioDispatcher)

    fun postNeedToRedirect() {
        _needToRedirect.value = true
    }

    fun postNotNeedToRedirect() {
        _needToRedirect.value = false
    }

    private fun newScreenTag(): String {
        val random = SecureRandom()
        return (1..SCREEN_TAG_LENGTH).map { SCREEN_TAG_CHARS[random.nextInt(SCREEN_TAG_CHARS.length)] }.joinToString("")
    }

    companion object {
        var LED_TOKEN: String = ""
        /** The setup screen's MQTT client, held in the shared MQTT state the handlers reply on. */
        var octopusMqtt: OctopusMqtt?
            get() = com.zentero.player.common.state.octopusMqtt
            set(value) {
                com.zentero.player.common.state.octopusMqtt = value
            }

        // As many characters as the masked label (screen_tag_masked) shows.
        private const val SCREEN_TAG_LENGTH = 6
        private const val SCREEN_TAG_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}
