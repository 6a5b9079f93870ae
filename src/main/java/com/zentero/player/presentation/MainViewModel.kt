/*
 * Holds the player's settings and USB serial state for the screens that use it, and turns bytes
 * from a USB serial service into tag-scan events. At construction it starts coroutines that
 * collect stored string settings and copy each one into companion fields that other code reads
 * directly, or into flows. The backing state for auto-restart and kiosk mode lives in the
 * companion, so every instance sees the same value. Calling onActivityResume starts and binds the
 * USB service; once it is bound, the connection registers one observer that routes service events
 * to the connection-state LiveData and permission flow, and another that pulls new bytes from the
 * service packet list. Those bytes are buffered into lines, matched against a decoder frame
 * pattern and emitted as SerialTagItemState.
 */
package com.zentero.player.presentation

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.hardware.usb.UsbDevice
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zentero.player.OctopusApp
import com.zentero.player.common.Constants
import com.zentero.player.common.UsbPermissionRequester
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getTotalStorageSizeMB
import com.zentero.player.common.handler.VestelCommandHandler
import com.zentero.player.common.state.ActivationCodeWindow
import com.zentero.player.common.state.AutoRestartState
import com.zentero.player.common.state.SerialTagItemState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.usbserial.UsbSerialDevice
import com.zentero.player.common.usbserial.UsbSerialPort
import com.zentero.player.common.usbserial.getSerialPortList
import com.zentero.player.common.usbserial.usbcommservice.IOPacketsList
import com.zentero.player.common.usbserial.usbcommservice.UsbCommService
import com.zentero.player.data.dto.BeaconPropertiesItem
import com.zentero.player.data.dto.TagItem
import com.zentero.player.domain.entity.Axis
import com.zentero.player.domain.entity.Decoder
import com.zentero.player.domain.entity.Frame
import com.zentero.player.domain.entity.SerialLiftAndLearnEntity
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.datastore.RemoveKeyUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import java.nio.charset.Charset
import java.util.Observable
import java.util.Observer

/**
 * Settings are read and written through the three use cases by string key. autoRestartState is
 * updated alongside the shared auto-restart flow, and defaultDispatcher is where incoming serial
 * bytes are parsed.
 */
class MainViewModel(
    internal val getStringUseCase: GetStringUseCase,
    internal val putStringUseCase: PutStringUseCase,
    internal val removeKeyUseCase: RemoveKeyUseCase,
    private val application: Application,
    private val autoRestartState: AutoRestartState,
    private val defaultDispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * Companion members are process-wide, so a value written by one instance is seen by every
     * instance and by code outside this class.
     */
    companion object {
        /**
         * Set only by getStorageInfoSync during construction; it stays 0.0 until the first
         * instance is created.
         */
        var TOTAL_STORAGE_SIZE_MB =  0.0
            private set


        /**
         * Marked volatile so a write from one thread is visible to readers on other threads;
         * nothing in this class assigns it.
         */
        @Volatile
        var MAC_ADDRESS = ""

        /**
         * Same visibility rule as MAC_ADDRESS, and also not assigned in this class.
         */
        @Volatile
        var ETH_MAC_ADDRESS = ""


        /* SHARED VARIABLES **********************************/
        var CURRENT_LED_PASSWORD = Constants.DEFAULT_LED_PASSWORD
        /**
         * The CURRENT_* fields hold setting values as text, and most are overwritten by the
         * collectors started in init, so until the first stored value arrives readers see these
         * defaults. CURRENT_SDK_IS_CONNECTED is not assigned in this class.
         */
        var CURRENT_SDK_IS_CONNECTED = false
        /**
         * Initial choice before the stored SURFACE_TYPE arrives; getCurrentSurfaceType falls back
         * to the same choice when the key is absent.
         */
        var CURRENT_SURFACE_TYPE = if (OctopusApp.IS_LED_DISPLAY) "surface_view" else "texture_view"
        var CURRENT_SCALE_TYPE = "default"
        /**
         * Must equal exactly "true" for processIOBytesIntoDisplayData to parse serial input; any
         * other value makes it discard the buffer.
         */
        var CURRENT_SERIAL_ACTIVATION = "false"
        var CURRENT_NOTIFY_STATUS = "false"
        var CURRENT_VIDEO_SOUND_STATUS = "false"
        var CURRENT_SHOULD_SHOW_DIALOG = "false"
        /**
         * Holds the last REMOTE_CONTROL_LOCK value; toggleRemoteControlLock writes "ON" or "OFF",
         * and "ON" is used when nothing is stored.
         */
        var CURRENT_REMOTE_CONTROL = "ON"
        /**
         * Volatile so that writes from notifyKioskModeChanged, observeKioskMode and
         * publishKioskMode are visible on other threads; every assignment in this class writes
         * either "true" or "false".
         */
        @Volatile
        var CURRENT_KIOSK_MODE = "false"

        /* AUTO_RESTART shared event flow */
        private val _sharedAutoRestart = MutableStateFlow<Boolean?>(null)

        /* KIOSK_MODE shared event flow (simple latest-value holder) */
        private val _sharedKioskMode = MutableStateFlow<Boolean?>(null)

        /** Updates the cached kiosk mode and the shared state. */
        fun notifyKioskModeChanged(isEnabled: Boolean) {
            // Persist simple cached value for immediate propagation and update the shared event holders.
            CURRENT_KIOSK_MODE = if (isEnabled) "true" else "false"
            // Keep AutoRestartState in sync for existing consumers.
            try { AutoRestartState.get().isEnabled = isEnabled } catch (_: Throwable) {}
            // Kiosk mode drives auto-restart: enabling kiosk also reports auto-restart as on, and
            // disabling it reports off, through the same flow that observeAutoRestart writes. A
            // failure from AutoRestartState is swallowed, so both flows are still updated.
            _sharedAutoRestart.value = isEnabled
            // Both shared flows start as null, so collectors can tell "not yet loaded" apart from
            // an explicit false until the first assignment.
            _sharedKioskMode.value = isEnabled
        }
    }

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. Every use goes through a
     * safe call, so USB actions do nothing while the service is not bound.
     */
    @SuppressLint("StaticFieldLeak")
    internal var usbCommService: UsbCommService? = null
    /**
     * Set through setUsbDeviceToConnectOnStartup and read in onServiceConnected; cleared when the
     * service disconnects.
     */
    private var usbDeviceToConnectOnStartup: UsbDevice? = null

    /**
     * Becomes true once the stored is_paired value equals "false"; nothing in this class sets it
     * back.
     */
    private val _needToRedirect = MutableStateFlow(false)
    val needToRedirect = _needToRedirect.asStateFlow()

    /**
     * Receives a "changed from X to Y" message after each setting change. As a StateFlow, it
     * re-emits only when the text differs from the previous message.
     */
    internal val _changeMessage = MutableStateFlow<String?>(null)
    val changeMessage = _changeMessage.asStateFlow()

    /* AUTO_RESTART ON/OFF event (shared across ViewModel instances) ***********************************/
    private val _currAutoRestart = _sharedAutoRestart
    /**
     * This is the companion flow itself, not a copy, so emitting through this name updates every
     * instance.
     */
    val currAutoRestart = _currAutoRestart.asStateFlow()

    /* KIOSK_MODE current value (shared across ViewModel instances) ***********************************/
    private val _currKioskMode = _sharedKioskMode
    val currKioskMode = _currKioskMode.asStateFlow()


    /**
     * Holds the stored app_language string; null and "-1" are never emitted here.
     */
    internal val _currAppLanguagePos = MutableStateFlow<String?>(null)
    val currAppLanguagePos = _currAppLanguagePos.asStateFlow()

    /**
     * Has no replay and no buffer: emit in updateDirection suspends until collectors take the
     * value, and a value sent while nobody collects is dropped.
     */
    private val _keyDirection = MutableSharedFlow<Int>()
    val keyDirection: SharedFlow<Int> = _keyDirection

    /**
     * Set true when no language is stored or when an upgrade command id is present.
     */
    internal val _needToRestart = MutableStateFlow(false)
    val needToRestart = _needToRestart.asStateFlow()

    // Serial tag scan results
    private val _serialTagItemState = MutableSharedFlow<SerialTagItemState>(extraBufferCapacity = 64)
    /**
     * The 64-slot buffer lets the emits in setSerialNewState finish while collectors lag. With no
     * collector the values are dropped, because there is no replay.
     */
    val serialTagItemState = _serialTagItemState.asSharedFlow()

    /**
     * requestUsbPermission raises shouldRequestPermission together with the device and the
     * decision callback; usbPermissionWasRequested lowers the flag and keeps the other fields.
     */
    private val _shouldRequestUsbPermissionFlow = MutableStateFlow(UsbPermissionRequester.PermissionRequestParams(shouldRequestPermission = false))
    val shouldRequestUsbPermissionFlow = _shouldRequestUsbPermissionFlow.asStateFlow()

    private val ioPacketsListObserver = IOPacketsListObserver()

    /**
     * Marks the position in the service packet list up to which bytes have been parsed. It starts
     * at (0, 0) and is read and advanced only inside the mutex in IOPacketsListObserver.
     */
    internal var nextByteToProcessInIOPacketsList: IOPacketsList.DataPointer =
        IOPacketsList.DataPointer(0, 0)

    internal val nextByteToProcessInIOPacketsListMutex: Mutex = Mutex()



    private val serviceConnection = object : ServiceConnection {
        // The binder cast assumes the service's own binder type. Both observers are added before
        // any connect call, so events posted by those connects reach this instance.
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            usbCommService = (iBinder as UsbCommService.CommunicationServiceBinder).service
            usbCommService?.addObserver(communicationServiceObserver)
            usbCommService?.ioPacketsList?.addObserver(ioPacketsListObserver)
            // The service starts in background mode; onActivityPause promotes it to foreground
            // only when a port is connected.
            usbCommService?.becomeBackgroundService()

            // Publishes the ports detected at bind time to portListState.
            _portListState.value = getSerialPortList(application)

            // Each detected port is connected on port index 0 with an auto-detected device type,
            // and connectToUsbPort passes disconnectOtherUsbPorts = true on every call.
            getSerialPortList(application).forEach {portItem ->
                connectToUsbPort(portItem.usbSerialDevice.usbDevice, 0, UsbSerialDevice.DeviceType.AUTO_DETECT)
                createLog(
                    "SerialConnection",
                    logVerbose = true
                ) {
                    "onServiceConnected: Connected to appropriate port $portItem"
                }
            }

            // Also connects a device registered earlier through setUsbDeviceToConnectOnStartup, if
            // one is set.
            getUsbDeviceToConnectOnStartup()?.also { usbDeviceToConnect ->
                connectToUsbPort(usbDeviceToConnect, 0, UsbSerialDevice.DeviceType.AUTO_DETECT)
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Clearing the reference turns later USB calls into no-ops and lets onActivityResume
            // start and bind again; the startup device is forgotten too.
            usbCommService = null
            setUsbDeviceToConnectOnStartup(null)
        }
    }

    /**
     * Snapshot published through usbConnectionState. CONNECTED carries the port, error codes carry
     * the service message, and IDLE means no connection.
     */
    data class UsbConnectionState(val statusCode : UsbSerialPort.ConnectStatusCode, val connectedUsbPort : UsbSerialPort? = null,  val msg: String = "")
    {
        override fun toString(): String {
            return "UsbConnectionState(statusCode=$statusCode, connectedUsbPort=$connectedUsbPort, msg=$msg)"
        }
    }

    /**
     * Starts as IDLE. All writes use setValue, which LiveData requires to run on the main thread.
     */
    private val _usbConnectionState= MutableLiveData( UsbConnectionState(UsbSerialPort.ConnectStatusCode.IDLE))
    val usbConnectionState : LiveData<UsbConnectionState> = _usbConnectionState


    /**
     * Set only in onServiceConnected, so it stays empty until the service binds.
     */
    private val _portListState = MutableLiveData<List<UsbSerialPort>>(emptyList())
    val portListState : LiveData<List<UsbSerialPort>> = _portListState

    // Vestel TV detection and command handler
    private var vestelCommandHandler = VestelCommandHandler(viewModelScope, application) { msg -> Timber.d("VestelCommandHandler: $msg") }


    /**
     * Starts one collector per stored setting. Every step except getStorageInfoSync launches a
     * coroutine, so first values arrive after construction and the companion defaults apply until
     * then.
     */
    init {

        getLanguagePreference()
        getMaintenancePassword()
        // Reactive observation of AUTO_RESTART
        observeAutoRestart()
        getCurrentSurfaceType()
        getCurrentScaleType()
        getCurrentSerialActivation()
        getCurrentShouldShowDialog()
        getStorageInfoSync()
        checkSyncStatus()
        checkUpdateSoftware()
        getCurrentNotifyStatus()
        getCurrentVideoSoundStatus()
        getCurrentLedPassword()
        loadRemoteControlLockState()
        observeKioskMode()
        loadTimeZone()

    }

    /**
     * The stored time zone becomes the app's as the player starts: Sentry's scope callback, which
     * reads it too, runs only while Sentry is on.
     */
    private fun loadTimeZone() = viewModelScope.launch {
        getStringUseCase("time_zone").collect { timeZone -> timeZone?.let { (application as? OctopusApp)?.setTimeZoneId(it) } }
    }

    /**
     * Only an exact "false" triggers the redirect; null or any other value leaves the flag
     * unchanged.
     */
    private fun checkSyncStatus() = viewModelScope.launch {
        getStringUseCase("is_paired").collect { currentState ->
            if (currentState == "false") postNeedToRedirect()
        }
    }

    /**
     * A pending update restarts the app once: the stored command id, version code and
     * need_to_restart flag are checked by UpdateSoftwareCollector and the collectors it hands on to.
     */
    private fun checkUpdateSoftware() = viewModelScope.launch {
        getStringUseCase("upgrade_command_id_key").collect(UpdateSoftwareCollector(this@MainViewModel))
    }

    /**
     * An absent password falls back to Constants.DEFAULT_LED_PASSWORD, the same value
     * changeLedPassword stores for empty input.
     */
    private fun getCurrentLedPassword() = viewModelScope.launch {
        getStringUseCase("LED_PASSWORD").collect { currentLedPassword ->
            CURRENT_LED_PASSWORD = currentLedPassword ?: Constants.DEFAULT_LED_PASSWORD
        }
    }

    private fun getCurrentNotifyStatus() = viewModelScope.launch {
        getStringUseCase("NOTIFICATION_KEY").collect { currentNotifyStatus ->
            CURRENT_NOTIFY_STATUS = currentNotifyStatus ?: "false"
        }
    }


    /**
     * Any stored string is cached as it is; only an absent key yields "default".
     */
    private fun getCurrentScaleType() = viewModelScope.launch {
        getStringUseCase("SCALE_TYPE").collect { currentScaleType ->
            CURRENT_SCALE_TYPE = currentScaleType ?: "default"
        }
    }

    private fun getCurrentSerialActivation() = viewModelScope.launch {
        getStringUseCase("SERIAL_ACTIVATION").collect { currentSerialActivation ->
            CURRENT_SERIAL_ACTIVATION = currentSerialActivation ?: "false"
        }
    }

    private fun getCurrentShouldShowDialog() = viewModelScope.launch {
        getStringUseCase("SHOULD_SHOW_DIALOG").collect { currentShouldShowDialog ->
            CURRENT_SHOULD_SHOW_DIALOG = currentShouldShowDialog ?: "false"
        }
    }

    /**
     * An absent key falls back to the same LED-dependent choice as the companion initializer.
     */
    private fun getCurrentSurfaceType() = viewModelScope.launch {
        getStringUseCase("SURFACE_TYPE").collect { currentSurfaceType ->
            CURRENT_SURFACE_TYPE = currentSurfaceType ?: if (OctopusApp.IS_LED_DISPLAY)
                "surface_view" else "texture_view"
        }
    }

    private fun getCurrentVideoSoundStatus() = viewModelScope.launch {
        getStringUseCase("VIDEO_SOUND_STATUS_KEY").collect { currentVideoSoundStatus ->
            CURRENT_VIDEO_SOUND_STATUS = currentVideoSoundStatus ?: "false"
        }
    }

    /**
     * A stored position is published; with none chosen yet the position flow keeps its previous
     * value (restarting for it restarted a fresh install again and again).
     */
    private fun getLanguagePreference() = viewModelScope.launch {
        getStringUseCase("app_language").collect(LanguagePreferenceCollector(this@MainViewModel))
    }

    private fun getMaintenancePassword() = viewModelScope.launch {
        getStringUseCase("maintenance_password").collect(MaintenancePasswordCollector())
    }


    // --- Synchronous storage dashboard info ---
    private fun getStorageInfoSync() {
        // Runs synchronously on the constructing thread, unlike the other steps in init.
        MainViewModel.Companion.TOTAL_STORAGE_SIZE_MB = getTotalStorageSizeMB(application)
    }

    /**
     * An absent key caches "ON"; stored values, "ON" or "OFF" from toggleRemoteControlLock, are
     * copied as they are.
     */
    private fun loadRemoteControlLockState() = viewModelScope.launch {
        getStringUseCase("REMOTE_CONTROL_LOCK").collect { currentStatus ->
            MainViewModel.Companion.CURRENT_REMOTE_CONTROL = currentStatus ?: "ON"
        }
    }

    /**
     * Observe AUTO_RESTART reactively and update shared + local state.
     * Handles null as "on".
     */
    private fun observeAutoRestart() = viewModelScope.launch {
        // Only the exact string "on" counts as enabled, and null maps to "on". So null and "on"
        // give true, while "off" and "ON" give false.
        getStringUseCase.invoke("AUTO_RESTART").collect { value ->
            val isOn = (value ?: "on") == "on"
            // Logs only when the value differs from the shared flow, but the state and the flow
            // are written on every emission; the StateFlow itself ignores equal values.
            if (_currAutoRestart.value != isOn) {
                createLog(
                    "MainViewModel",
                    logVerbose = true
                ) { "AUTO_RESTART observed: $isOn (raw: $value)" }
            }
            // Update AutoRestartState (for non-Compose consumers)
            autoRestartState.isEnabled = isOn
            // Update the shared state flow so all ViewModel instances see the same latest value.
            _sharedAutoRestart.value = isOn
        }
    }

    /**
     * Observe KIOSK_MODE reactively and update shared + local state.
     */
    private fun observeKioskMode() = viewModelScope.launch {
        // Only the exact string "true" enables kiosk mode; null, "false" and "TRUE" all give
        // false.
        getStringUseCase.invoke("KIOSK_MODE").collect { value ->
            // Explicit stored value; null is treated as false
            val isOn = value == "true"
            // 只更新共享并在变化时打印日志，不向单次事件流发射
            if (_currKioskMode.value != isOn) {
                createLog(
                    "MainViewModel",
                    logVerbose = true
                ) { "KIOSK_MODE observed: $isOn (raw: $value)" }
            }
            CURRENT_KIOSK_MODE = if (isOn) "true" else "false"
            _sharedKioskMode.value = isOn
        }
    }

    // Reacts to the events posted by UsbCommService
    private val communicationServiceObserver = Observer { _, event ->
        (event as UsbCommService.Event).also {
            // Every event is cast to UsbCommService.Event, and obj is cast to the payload type its
            // eventType implies. DISCONNECTED is the only branch whose cast accepts a null
            // payload.
            when (it.eventType) {
                UsbCommService.Event.Type.CONNECTED
                -> {
                    onUsbConnected(it.obj as UsbCommService.Event.UsbConnectionParams)
                }

                UsbCommService.Event.Type.CONNECTION_ERROR
                -> {
                    onUsbConnectionError(it.obj as UsbSerialPort.ConnectResult)
                }

                UsbCommService.Event.Type.DISCONNECTED
                -> {
                    onUsbDisconnected(it.obj as UsbCommService.Event.UsbDisconnectionParams?)
                }

                UsbCommService.Event.Type.NO_USB_PERMISSION
                -> {
                    requestUsbPermission(it.obj as UsbCommService.Event.UsbPermissionRequestParams)
                }

                // Unbinds the service connection when the service asks for it.
                UsbCommService.Event.Type.SHOULD_UNBIND_SERVICE
                -> unbindCommunicationService()

                UsbCommService.Event.Type.UNRECOGNIZED_DEVICE_TYPE
                -> Timber.e("CommunicationServiceObserver : Observer - Got UsbCommService.Event.Type.UNRECOGNIZED_DEVICE_TYPE")

                else -> {}
            }
        }
    }



    /**
     * The null branch only logs and leaves the connection state unchanged.
     */
    private fun onUsbConnected(connectionParams: UsbCommService.Event.UsbConnectionParams?) {
        connectionParams?.also {
            createLog(
                "SerialConnection",
                logVerbose = true
            ) {
                "onUsbConnected: connection succeeded for ${connectionParams.usbSerialPort.usbSerialDevice.usbDevice}"
            }

            // Stores the connected port so that observers of usbConnectionState can reach it.
            _usbConnectionState.value = UsbConnectionState(UsbSerialPort.ConnectStatusCode.CONNECTED, it.usbSerialPort)
        } ?: run {

            createLog(
                "SerialConnection",
                logDebug = true
            ) {
                "onUsbConnected: connectionParams is null, cannot process connection success."
            }
        }
    }

    /**
     * Publishes the service's status code and message with no port attached; a null result only
     * logs.
     */
    private fun onUsbConnectionError(connectResult: UsbSerialPort.ConnectResult?) {
        connectResult?.also {

            createLog(
                "SerialConnection",
                logDebug = true
            ) {
                "onUsbConnectionError: connection failed with error code ${connectResult.statusCode}: ${connectResult.msg}"
            }

            _usbConnectionState.value = UsbConnectionState(it.statusCode, msg = it.msg)

        } ?: run {
            createLog(
                "SerialConnection",
                logDebug = true
            ) {
                "onUsbConnectionError: connectResult is null, cannot process connection error."
            }
        }
    }

    /**
     * Every disconnect resets the state to IDLE. A disconnect with an exception also emits a
     * SerialTagItemState with keepSerialResultLabel = true, while a disconnect without one emits
     * nothing.
     */
    private fun onUsbDisconnected(disconnectionParam: UsbCommService.Event.UsbDisconnectionParams?) {
        //Publish connection state : disconnected !
        _usbConnectionState.value= UsbConnectionState(UsbSerialPort.ConnectStatusCode.IDLE)


        disconnectionParam?.exception?.also {  exception ->

            createLog(
                "SerialConnection", logVerbose = true
            ) {
                "onUsbDisconnected: disconnection due to error : $exception"
            }
            setSerialNewState(SerialTagItemState(keepSerialResultLabel = true))
        } ?: run {
            createLog(
                "SerialConnection", logVerbose = true
            ) {
                "onUsbDisconnected: disconnection with exception is null"
            }
        }
    }

    /**
     * Callback handed out inside PermissionRequestParams. A grant with a device retries
     * connectToUsbPort with the same port and type, and a grant without a device only logs. A
     * denial publishes ERR_NO_PERMISSION.
     */
    internal fun onUsbPermissionUserDecision(permissionGranted : Boolean, usbDevice: UsbDevice?, portNumber : Int, deviceType: UsbSerialDevice.DeviceType)
    {
        if(permissionGranted)
        {
            if(usbDevice != null)
            {
                createLog(
                    "SerialConnection", logVerbose = true
                ) {
                    "onUsbPermissionUserDecision: User granted USB permission with device : $usbDevice"
                }
                connectToUsbPort(usbDevice, portNumber, deviceType)
            }
            else
            {
                createLog(
                    "SerialConnection", logDebug = true
                ) {
                    "onUsbPermissionUserDecision: USB device is null, even though user permission was granted"
                }
            }
        }
        else
        {
            createLog(
                "SerialConnection", logVerbose = true
            ) {
                "onUsbPermissionUserDecision: Will not request USB permissions again for the device $usbDevice"
            }

            _usbConnectionState.value = UsbConnectionState(UsbSerialPort.ConnectStatusCode.ERR_NO_PERMISSION)
        }
    }

    internal fun postNeedToRedirect()
    {
        _needToRedirect.value = true
    }


    /**
     * Processes data received from serial communication and converts it into display data objects
     * published through [serialTagItemState]. Raw data is accumulated and parsed line by line as
     * BakelorDecoder frames; when serial activation or lift and learn is off, the buffer is discarded.
     *
     * @param data The byte array containing the serial data to process.
     * @param timeStamp The timestamp associated with the received data.
     */
    internal fun processIOBytesIntoDisplayData(data: ByteArray, timeStamp: Long) {
        // Parsing needs both switches on: the cached serial activation must be exactly "true" and
        // lift and learn must be enabled.
        if (CURRENT_SERIAL_ACTIVATION == "true" && UpdateSettingsState.isLiftAndLearnEnabled) {

            // Each chunk is decoded on its own with the default charset and appended, so a frame
            // split across several packets is joined in the buffer before matching.
            val chunk = String(data, Charset.defaultCharset())
            serialRxLineBuffer.append(chunk)

            // Guard against unbounded growth if no newlines arrive for a long time
            if (serialRxLineBuffer.length > 8192) {
                // Drop the whole buffer if there is no newline; complete lines are parsed below
                val lastNL = serialRxLineBuffer.lastIndexOf('\n')
                // For example, with 9000 buffered characters and the last newline at index 8500,
                // the complete lines are parsed below and the 499 characters after it wait for
                // the next chunk; with no newline all 9000 are dropped.
                if (lastNL == -1) {
                    serialRxLineBuffer.clear()
                }
            }

            // Captures, in order, the time, frame type, UUID, major, minor, activity word and
            // signed X, Y and Z. A line such as "(12:30:05.123) BakelorDecoder: {BakelorFrame:
            // {FrameType: A, UUID: 0000AB12, Major: 1, Minor: 2, Activity: true, Axis: {X: -4, Y:
            // 0, Z: 9}}}" matches. The Regex is built again on every call.
            val frameRegex = Regex(
                pattern = """\((\d{2}:\d{2}:\d{2}\.\d{3})\)\s*BakelorDecoder:\s*\{BakelorFrame:\s*\{FrameType:\s*(\w+),\s*UUID:\s*([\w\d]+),\s*Major:\s*(\d+),\s*Minor:\s*(\d+),\s*Activity:\s*(\w+),\s*Axis:\s*\{X:\s*(-?\d+),\s*Y:\s*(-?\d+),\s*Z:\s*(-?\d+)\}\}\}"""
            )

            // Process all complete lines currently buffered
            while (true) {
                // Takes one line at a time up to '\n' and drops a trailing '\r', so CRLF lines
                // parse too. It then removes the line and its newline from the buffer; with no
                // newline left, the remainder waits for the next chunk.
                val nl = serialRxLineBuffer.indexOf('\n')
                if (nl == -1) return
                val rawLine = serialRxLineBuffer.substring(0, nl).trimEnd('\r')
                serialRxLineBuffer.delete(0, nl + 1)

                // Skip empty or whitespace-only lines
                if (rawLine.isBlank()) continue

                // Strip simple ANSI sequences and parse
                val cleanedLine = ansiEscapeRegex.replace(rawLine, "").trim()
                // Uses find rather than a full match, so text before the timestamp, such as a log
                // prefix, is accepted. Lines that do not match are dropped.
                val match = frameRegex.find(cleanedLine) ?: continue
                // The nine destructured values map one to one onto the pattern's capture groups.
                val (timestamp, frameType, uuid, majorStr, minorStr, activity, xStr, yStr, zStr) = match.destructured

                // Only one leading "0000" is removed: "0000AB12" becomes "AB12", "00000000AB"
                // becomes "0000AB", and a UUID without that prefix stays unchanged.
                val tagId = uuid.removePrefix("0000")

                // Major, minor and the axis values are parsed with toInt, which throws for digit
                // runs outside the Int range. Activity uses toBoolean, which is true only for
                // "true" in any letter case.
                val item = SerialLiftAndLearnEntity(
                    timestamp = timestamp,
                    decoder = Decoder(
                        frame = Frame(
                            frameType = frameType,
                            uuid = uuid,
                            major = majorStr.toInt(),
                            minor = minorStr.toInt(),
                            activity = activity.toBoolean(),
                            axis = Axis(xStr.toInt(), yStr.toInt(), zStr.toInt())
                        )
                    ),
                    timeStamp
                )

                // Only the axis values are forwarded, as a single beacon property of type 3
                // carrying [x, y, z]. The text timestamp becomes the tag's readAt, and the
                // packet timestamp stays in the entity only.
                setSerialNewState(
                    SerialTagItemState(
                        tagItem = TagItem(
                            readAt = item.timestamp,
                            mac = tagId,
                            beaconProperties = listOf(
                                BeaconPropertiesItem(
                                    type = 3,
                                    values = listOf(
                                        item.decoder.frame.axis.x,
                                        item.decoder.frame.axis.y,
                                        item.decoder.frame.axis.z
                                    )
                                )
                            )
                        )
                    )
                )
            }

        }

        // The loop above exits only by return, so this clear runs only when parsing is disabled
        // and discards buffered text. While parsing is enabled, a partial line stays in the buffer
        // for the next call.
        serialRxLineBuffer.clear()
    }

    // Buffer for assembling partial/multi-chunk serial lines that contain BakelorDecoder frames
    private val serialRxLineBuffer = StringBuilder()

    // Simple ANSI escape sequence stripper (covers CSI sequences)
    private val ansiEscapeRegex = Regex("\u001B\\[[;?0-9]*[a-zA-Z]")

    /**
     * Applies the same rules as observeAutoRestart for the one-off read in getCurrentAutoRestart,
     * so null counts as on.
     */
    internal suspend fun publishAutoRestart(value: String?) {
        val isOn = (value ?: "on") == "on"
        if (_currAutoRestart.value != isOn) {
            createLog(
                "MainViewModel",
                logVerbose = true
            ) { "AUTO_RESTART observed: $isOn (raw: $value)" }
        }
        // Keep app-wide state in sync for other consumers
        autoRestartState.isEnabled = isOn
        // Update the shared state flow so all ViewModel instances see the same latest value.
        _currAutoRestart.emit(isOn)
    }

    /**
     * Null and "false" both yield false. The null branch returns early without logging, even when
     * the flow was true.
     */
    internal suspend fun publishKioskMode(value: String?) {
        // No stored value: kiosk mode is off
        if (value == null) {
            Companion.CURRENT_KIOSK_MODE = "false"
            _currKioskMode.emit(false)
            return
        }
        val isOn = value == "true"
        // Update cached global so other components see the current value
        Companion.CURRENT_KIOSK_MODE = if (isOn) "true" else "false"
        if (_currKioskMode.value != isOn) {
            createLog(
                "MainViewModel",
                logVerbose = true
            ) { "KIOSK_MODE observed: $isOn (raw: $value)" }
        }
        _currKioskMode.emit(isOn)
    }

    /**
     * Callers never suspend here; the launched coroutine is the one that waits when the 64-slot
     * buffer is full.
     */
    fun setSerialNewState(state: SerialTagItemState) {
        // Each state is emitted in its own coroutine in viewModelScope
        viewModelScope.launch { _serialTagItemState.emit(state) }
    }

    /**
     * Raises the request flag with the service's device, port and type, and hands over
     * onUsbPermissionUserDecision to run once the user decides.
     */
    private fun requestUsbPermission(params: UsbCommService.Event.UsbPermissionRequestParams)
    {
        _shouldRequestUsbPermissionFlow.value = UsbPermissionRequester.PermissionRequestParams(true,
            false,
            params.usbDevice,
            params.portNumber,
            params.deviceType,
            this::onUsbPermissionUserDecision)
    }

    fun usbPermissionWasRequested()
    {
        // Lowers only the flag; the copy keeps the device and the callback already stored.
        _shouldRequestUsbPermissionFlow.value = _shouldRequestUsbPermissionFlow.value.copy(shouldRequestPermission = false)
    }

    /**
     * Sends a remote control lock/unlock command to Vestel devices.
     * This function will only send the command if the current device is identified as Vestel.
     *
     * @param status The lock status to send.
     */
    internal fun sendRemoteControlLockCommand(status: String) {
        // The check against Build.MANUFACTURER ignores case, so both "Vestel" and "VESTEL" send
        // the command.
        if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)) {
            vestelCommandHandler.sendRemoteControlCommand(status)
        }
        // If not Vestel device, command is silently ignored
    }

    private fun unbindCommunicationService() {
        val service = usbCommService ?: return
        service.deleteObserver(communicationServiceObserver)
        service.ioPacketsList.deleteObserver(ioPacketsListObserver)
        usbCommService = null
        application.unbindService(serviceConnection)
    }

    override fun onCleared() {
        unbindCommunicationService()
        super.onCleared()
    }

    fun activateActivationCode() = viewModelScope.launch {
        // Stores a window computed from the current moment, replacing any window already stored
        // under activation_code_window.
        val newWindow = ActivationCodeWindow.startingNow(application).toStorageString()
        putStringUseCase("activation_code_window", newWindow)
    }

    fun changeAutoRestart() = viewModelScope.launch {
        // Reads the stored value once, and an absent value counts as "on", so the first toggle
        // writes "off". The flow then receives whatever autoRestartState reports after the update.
        val current = getStringUseCase("AUTO_RESTART").firstOrNull() ?: "on"
        val newValue = if (current == "on") "off" else "on"
        putStringUseCase("AUTO_RESTART", newValue)
        // Update app state AutoRestartState to reflect the change
        autoRestartState.isEnabled = newValue == "on"
        // Propagate to shared flows as well
        _currAutoRestart.emit(autoRestartState.isEnabled)
        _changeMessage.emit("Current AUTO_RESTART changed from $current to $newValue")
    }

    fun changeKioskMode(targetEnabled: Boolean?) = viewModelScope.launch {
        // If targetEnabled is provided, use it. Otherwise toggle based on current stored value
        val current = getStringUseCase("KIOSK_MODE").firstOrNull() ?: Companion.CURRENT_KIOSK_MODE
        // targetEnabled wins when it is given; otherwise the stored value is toggled, or the
        // cached string when nothing is stored. For example, a stored "true" with a null target
        // gives false, which stores "false" and AUTO_RESTART "off".
        val newBool = targetEnabled ?: (current != "true")
        val newValue = if (newBool) "true" else "false"

        // Update cached state and notify other components
        val originalBool = newBool
        // Caches and shared flows are updated before storage is written, so collectors see the
        // change first.
        notifyKioskModeChanged(originalBool)

        // Also update AUTO_RESTART as before
        val currentAutoRestart = newBool
        val newAutoRestart = if (currentAutoRestart) "on" else "off"
        // Kiosk and auto-restart are written together, so AUTO_RESTART is "on" with kiosk mode and
        // "off" without it.
        putStringUseCase("KIOSK_MODE", newValue)
        putStringUseCase("AUTO_RESTART", newAutoRestart)

        // 持久化到 SettingEntity
        try {
            // Patches the kiosk field of the stored settings JSON. A blank value skips this step,
            // and any parse or write failure is swallowed so the message below is still emitted.
            var idx = getStringUseCase("settings").firstOrNull()
            if (!idx.isNullOrBlank()) {
                val setting = Gson().fromJson(idx, SettingEntity::class.java)
                setting?.let {
                    it.isKiosk = newBool
                    putStringUseCase("settings", Gson().toJson(it))
                }
            }
        } catch (_: Throwable) {}

        _changeMessage.emit("Current KIOSK_MODE changed from $current to $newValue")
    }

    fun changeLanguagePreference(position: Int) = viewModelScope.launch {
            // Storage is written first, then the position is published as a string, so 3 becomes
            // "3".
            putStringUseCase("app_language", position.toString())
            _currAppLanguagePos.emit(position.toString())
    }

    fun changeLedPassword(newPassword: String) = viewModelScope.launch {
        // For every value the LED_PASSWORD flow emits, stores newPassword, or the default when it
        // is empty, and reports the change. The coroutine keeps collecting until the scope ends.
        getStringUseCase("LED_PASSWORD").collect { currentLedPassword ->
            val newLedPass = newPassword.ifEmpty { Constants.DEFAULT_LED_PASSWORD }
            putStringUseCase("LED_PASSWORD", newLedPass)
            _changeMessage.emit("Current LED_PASSWORD changed from $currentLedPassword to $newLedPass")
        }
    }

    fun changeMaintenancePassword(password: String) = viewModelScope.launch {
        putStringUseCase("maintenance_password", password)
    }

    fun changeNotifyStatus() = viewModelScope.launch {
        getStringUseCase("NOTIFICATION_KEY").collect(NotifyStatusChangeCollector(this@MainViewModel))
    }

    fun changeScaleType() = viewModelScope.launch {
        getStringUseCase("SCALE_TYPE").collect(ScaleTypeChangeCollector(this@MainViewModel))
    }

    fun changeSerialActivation() = viewModelScope.launch {
        // Uses the same toggle as changeNotifyStatus and also sets the cached flag right away, so
        // processIOBytesIntoDisplayData sees it without waiting for the init collector.
        getStringUseCase("SERIAL_ACTIVATION").collect { currentSerialStatus ->
            val newSerialStatus = if (currentSerialStatus == "true") "false" else "true"
            putStringUseCase("SERIAL_ACTIVATION", newSerialStatus)
            // Update local cache
            CURRENT_SERIAL_ACTIVATION = newSerialStatus
            _changeMessage.emit("Current SERIAL_ACTIVATION changed from $currentSerialStatus to $newSerialStatus")
        }
    }

    fun changeShouldShowDialog() = viewModelScope.launch {
        // "true" becomes "false", and anything else becomes "true", for each emitted value.
        getStringUseCase("SHOULD_SHOW_DIALOG").collect { currentDialogStatus ->
            val newDialogStatus = if (currentDialogStatus == "true") "false" else "true"
            putStringUseCase("SHOULD_SHOW_DIALOG", newDialogStatus)
            _changeMessage.emit("Current SHOULD_SHOW_DIALOG changed from $currentDialogStatus to $newDialogStatus")
        }
    }

    fun changeSurfaceType() = viewModelScope.launch {
        // Nothing stored means the type in use (texture view, or surface view on an LED display).
        getStringUseCase("SURFACE_TYPE").map { it ?: CURRENT_SURFACE_TYPE }.collect(SurfaceTypeCollector(this@MainViewModel))
    }

    fun changeVideoSoundStatus() = viewModelScope.launch {
        getStringUseCase("VIDEO_SOUND_STATUS_KEY").collect(VideoSoundStatusCollector(this@MainViewModel))
    }


    /**
     * Connect to USB serial port. Delegates to UsbCommService.
     */
    fun connectToUsbPort(usbDevice: UsbDevice, portNumber: Int, deviceType: UsbSerialDevice.DeviceType){

        createLog(
            "SerialConnection", logVerbose = true
        ) { "connectToUsbPort: connect to port from $usbDevice" }


        // Uses fixed settings of 115200 baud, 8 data bits, 1 stop bit and parity 0, and asks the
        // service to drop any other open ports. Nothing happens while no service is bound.
        val commParams = UsbSerialPort.SerialCommunicationParams(baudRate = 115200, dataBits = 8, stopBit = 1, partityByte = 0)
        usbCommService?.connectToUsbPort(usbDevice, portNumber, deviceType, commParams, disconnectOtherUsbPorts = true, isConnectionCalltoInit = true )
    }

    /**
     * Disconnect from USB serial port. Delegates to UsbCommService.
     */
    fun disconnectFromUsbPort()
    {
        createLog(
            "SerialConnection", logVerbose = true
        ) { "disconnectFromUsbPort: disconnect from appropriate port" }

        // Does nothing when no service is bound.
        usbCommService?.disconnectFromUsbPort()
    }

    /**
     * One-shot fetch of AUTO_RESTART. Prefer observing via StateFlow.
     */
    fun getCurrentAutoRestart() = viewModelScope.launch {
        // Takes only the first stored value and publishes it through publishAutoRestart.
        val value = getStringUseCase("AUTO_RESTART").firstOrNull()
        // Publish to the shared flow
        publishAutoRestart(value)
    }
    /**
     * One-shot fetch for KIOSK_MODE.
     */
    fun getCurrentKioskMode() = viewModelScope.launch {
        val value = getStringUseCase("KIOSK_MODE").firstOrNull()
        publishKioskMode(value)
    }

    fun getUsbDeviceToConnectOnStartup() = usbDeviceToConnectOnStartup

    fun onActivityPause() {
            //If there is any active connection, we turn the service to foreground
            if(_usbConnectionState.value?.statusCode == UsbSerialPort.ConnectStatusCode.CONNECTED)
                usbCommService?.becomeForegroundService()
        }


    fun onActivityResume() {
        try {
            // Start and bind the service if it is not bound yet,
            // otherwise keep it as a background service
            if (usbCommService == null) {
                val it = Intent(application, UsbCommService::class.java)
                application.startService(it)
                application.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE)
            }else{
                usbCommService?.becomeBackgroundService()
            }
        } catch (ise: Exception) {
            // Failures to start or bind are logged and not rethrown.
            createLog(
                "MainViewModel"
            ) {
                "issue in onActivityResume (bind service).\nException: $ise"
            }
        }
    }

    /**
     * Update USB device to connect on startup.
     */
    fun setUsbDeviceToConnectOnStartup(usbDevice: UsbDevice?) {
        usbDeviceToConnectOnStartup = usbDevice
    }

    /**
     * Toggle remote control lock state.
     */
    fun toggleRemoteControlLock() = viewModelScope.launch {
        // Nothing stored means the remote control works ("ON"), as the start reads it.
        getStringUseCase("REMOTE_CONTROL_LOCK").map { it ?: "ON" }.collect(RemoteControlLockCollector(this@MainViewModel))
    }

    fun updateDirection(newDirection: Int) {
        viewModelScope.launch {
            // The launched coroutine suspends until a collector takes the value.
            _keyDirection.emit(newDirection)
        }
    }

    /**
     * The notification's arguments are ignored; the new bytes are read from the service packet
     * list itself.
     */
    inner class IOPacketsListObserver() : Observer {

        override fun update(observable: Observable?, maybeData: Any?) {

            viewModelScope.launch(defaultDispatcher) {
                // Process the bytes received since the last processed position
                nextByteToProcessInIOPacketsListMutex.withLock {
                    // When the service is gone, nothing is read and the pointer stays where it is.
                    val ioPacketsList = usbCommService?.ioPacketsList ?: return@withLock
                    val packet = ioPacketsList.getDataFrom(nextByteToProcessInIOPacketsList)
                    nextByteToProcessInIOPacketsList = packet.nextDataPointer
                    if (packet.data.isNotEmpty()) {
                        processIOBytesIntoDisplayData(packet.data, packet.timeStamp)
                    }
                }
            }
        }
    }

}
