/*
 * Hosts the signage player's single screen. onCreate checks for a safe-mode startup after a crash,
 * then builds the navigation graph, sets the content view, connects the OpenSDK, registers the
 * HDMI and screen receiver, schedules analytics work and starts observing MainViewModel. Safe mode
 * skips the SDK connection and the analytics work. Unless kiosk mode is stored as enabled, safe
 * mode also starts navigation at the password screen. Kiosk state travels through the static
 * MainViewModel.CURRENT_KIOSK_MODE string, which drives system-bar hiding, lock-task resumption
 * and closing system dialogs. USB serial handling runs only when
 * MainViewModel.CURRENT_SERIAL_ACTIVATION is "true": onResume binds the permission requester,
 * reconnects permitted ports and registers the attach/detach receiver.
 */
package com.zentero.player.presentation

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.zentero.player.OctopusApp
import com.zentero.player.R
import com.zentero.player.common.LocaleHelper
import com.zentero.player.common.RootUtil
import com.zentero.player.common.UsbPermissionRequester
import com.zentero.player.common.cpu.CpuControlManagement
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.applyKioskMode
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.enforceSystemBarsHidden
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.resumeLockTaskSafely
import com.zentero.player.common.extensions.Extensions.setHideDefaultLauncher
import com.zentero.player.common.extensions.startService
import com.zentero.player.common.handler.powerschedule.PelroTroPowerScheduleStrategy
import com.zentero.player.common.state.AutoRestartState
import com.zentero.player.common.state.SerialTagItemState
import com.zentero.player.common.usbserial.UsbSerialDevice
import com.zentero.player.common.usbserial.UsbSerialPort
import com.zentero.player.data.manager.IddaaSessionManager
import com.zentero.player.data.receiver.HdmiReceiver
import com.zentero.player.data.receiver.RebootScheduleReceiver
import com.zentero.player.data.service.AnalyticEventService
import com.zentero.player.data.service.RestartService
import com.zentero.player.databinding.ActivityMainBinding
import com.zentero.player.domain.repository.DataStoreRepository
import com.renvivex.sdk.OpenSDK
import com.renvivex.sdk.SDKSystemHelper
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Inflated on first use without synchronization, because every access happens on the main
     * thread, starting with setContentView in initializeApp.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMainBinding.inflate(layoutInflater) }

    private val viewModel: MainViewModel by viewModels()
    /**
     * Main-thread handler used only for the delayed bar hiding after root clicks; clearing it with
     * a null token drops every pending message, not just one callback.
     */
    private val defaultHandler = Handler(Looper.getMainLooper())
    private var navController: NavController? = null
    /**
     * Injected by Hilt during super.onCreate, so it is ready before setupNavigation and
     * setupReleaseMode read the stored KIOSK_MODE value.
     */
    @Inject lateinit var dataStoreRepository: DataStoreRepository
    @Inject lateinit var iddaaSessionManager: IddaaSessionManager
    /**
     * Registered on the application context rather than the activity, so onDestroy unregisters it
     * from the application context as well.
     */
    private val hdmiReceiver: BroadcastReceiver = HdmiReceiver()

    /**
     * Obtained through viewModels() for the same class and owner as viewModel, so both properties
     * resolve to one MainViewModel instance; onKeyDown reports keys through this one.
     */
    private val directionViewModel: MainViewModel by viewModels()

    // Focus vs numeric keys
    private val numericKeys = setOf(
        KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2,
        KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5,
        KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8,
        KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_NUMPAD_0, KeyEvent.KEYCODE_NUMPAD_1,
        KeyEvent.KEYCODE_NUMPAD_2, KeyEvent.KEYCODE_NUMPAD_3, KeyEvent.KEYCODE_NUMPAD_4,
        KeyEvent.KEYCODE_NUMPAD_5, KeyEvent.KEYCODE_NUMPAD_6, KeyEvent.KEYCODE_NUMPAD_7,
        KeyEvent.KEYCODE_NUMPAD_8, KeyEvent.KEYCODE_NUMPAD_9
    )

    /**
     * State kept in the companion outlives any single activity instance, so it survives activity
     * recreation for the life of the process.
     */
    companion object {
        // Set back to true by initializeApp on every creation of the activity.
        var isNewLaunch = true
        // Last kiosk value seen by observeKioskMode, or null before any value arrives; because it
        // is process-wide, a recreated activity does not reapply an unchanged mode.
        private var lastAppliedKioskMode: Boolean? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception from the crash guard counts as a normal startup; the result is read once
        // and passed to every step that depends on it.
        val isSafeModeStartup = runCatching {
            OctopusApp.startupCrashGuard.consumeSafeMode()
        }.getOrDefault(false)

        // setupNavigation only launches a Main-dispatcher coroutine, which runs after this method
        // returns, so the content view set by initializeApp is already attached when the coroutine
        // looks up the nav controller.
        setupNavigation(isSafeModeStartup)
        initializeApp()
        if (!isSafeModeStartup) {
            connectSDK()
        }
        registerHdmiReceiver()
        handleUsbDeviceIntent()
        setupWorkManagers(isSafeModeStartup)
        setupRootClickListener()
        addHideSystemBarListener()

        // Called only to obtain the shared instance early; onDestroy clears the same instance.
        CpuControlManagement.getInstance()

        clearHardwareAccelerationIfNeeded()
    }

    /**
     * Disables hardware acceleration on rooted RK3568_R devices
     */
    private fun clearHardwareAccelerationIfNeeded() {
        // Both checks must pass: the device must be rooted and its model name must contain the
        // RK3568_R substring.
        if (RootUtil.isDeviceRooted()) {
            if (Build.MODEL.contains("RK3568_R")) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        createLog("Octopus") { "Octopus App Destroyed" }
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)

        CpuControlManagement.getInstance().clear()

        disconnectSDK()

        // The HDMI receiver was registered on the application context, so it is removed there; any
        // failure, such as it never having been registered, is logged and ignored.
        try {
            applicationContext.unregisterReceiver(hdmiReceiver)
        } catch (e: Exception) {
            createLog("MainActivity") {
                "[HDMI Receiver Registration] Failed to un-register HDMI receiver prompt: ${e.javaClass.simpleName}"
            }
        }

        // Both unregister calls and unbindActivity share one try, so an exception from either call
        // skips the rest of the block and is only logged.
        try {
            localBroadcastManager.unregisterReceiver(usbAttachedOrDetachedBroadcastReceiver)
            unregisterReceiver(usbAttachedOrDetachedBroadcastReceiver)

            // Unbind from activity-scoped requester
            UsbPermissionRequester.unbindActivity()
        } catch (e: Exception) {
            createLog("MainActivity") { "[USB Broadcast] Failed to unregister USB receiver: ${e.message}" }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Update the activity's intent with the new one
        setIntent(intent)
        // handleUsbDeviceIntent reads the activity's intent property, so setIntent must come first
        // or the old launch intent would be examined again.
        handleUsbDeviceIntent()
        // An intent carrying restart=true relaunches the app through
        // DeviceInfoExtensions.restartApp, after any USB handling.
        if (intent.getBooleanExtra("restart", false)) {
            with(DeviceInfoExtensions) { restartApp() }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate, so the language comes from the static preference. Values 0, 1 and
        // 2 map to Arabic, English and Turkish; null or any other value keeps the system locale.
        when (OctopusApp.currentLanguagePreference?.toInt()) {
            0 -> super.attachBaseContext(LocaleHelper.wrap(newBase, "ar"))
            1 -> super.attachBaseContext(LocaleHelper.wrap(newBase, "en"))
            2 -> super.attachBaseContext(LocaleHelper.wrap(newBase, "tr"))
            else -> super.attachBaseContext(newBase)
        }
    }

    override fun onPause() {
        super.onPause()
        // Relaunching is suppressed when the restart service is ignored app-wide or when the
        // power-schedule strategy reports a scheduled screen-off, so a planned dark period is not
        // undone.
        val shouldNotRelaunch = OctopusApp.IGNORE_RESTART_SERVICE || PelroTroPowerScheduleStrategy.isVsScheduledScreenOff()
        // With auto-restart enabled, leaving the foreground immediately pulls this task back to
        // the front, keeping the player on screen.
        if (AutoRestartState.get().isEnabled && !shouldNotRelaunch) {

            val activityManager =
                applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            activityManager.moveTaskToFront(taskId, 0)
        }

        // Notify the view model that the activity paused
        viewModel.onActivityPause()
    }

    /**
     * Override onResume method of the screen and emitting screen state
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onResume() {
        super.onResume()
        // (Re-)bind the USB permission requester to this Activity
        bindUsbPermissionRequester()
        // Reconnect already plugged-in serial devices of known manufacturers
        reconnectKnownSerialPorts()
        // Register broadcast receiver for USB connectivity
        registerUsbBroadcastReceiver()
        // Refreshes auto-restart and kiosk state in the view model; the collectors started by
        // observeMessages react to the values it emits.
        viewModel.getCurrentAutoRestart()
        viewModel.getCurrentKioskMode()
        // Reads the static flag as it stands at this moment; while kiosk mode is on, lock-task
        // mode is re-entered on every resume.
        if (MainViewModel.CURRENT_KIOSK_MODE == "true") {
            resumeLockTaskSafely()
        }
        viewModel.onActivityResume()
        // Runs on every resume; whether a refresh actually happens is decided inside the session
        // manager.
        iddaaSessionManager.refreshSessionIfNeeded()
    }

    // USB Broadcast Receiver
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun registerUsbBroadcastReceiver() {
        // If USB is not supported, do nothing
        if (MainViewModel.CURRENT_SERIAL_ACTIVATION != "true")
            return

        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
            // On Android 13 and later the receiver is registered with an explicit exported flag,
            // so system USB broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(usbAttachedOrDetachedBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(usbAttachedOrDetachedBroadcastReceiver, intentFilter)
            }
        } catch (e: Exception) {
            createLog("MainActivity") { "[USB Broadcast] Failed to register USB receiver: ${e.message}" }
        }
    }


    /**
     * Reacts to USB hot-plug. An attached device is connected on port 0 with an auto-detected type
     * unless a port is already connected. A detached device tears down the connection when it is
     * the connected one.
     */
    private val usbAttachedOrDetachedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    if (usbDevice != null) {
                        // Falls back to the system device path name when the device reports no
                        // product name.
                        val deviceName = usbDevice.productName ?: usbDevice.deviceName
                        createLog("SerialConnection", isDebug = true) {
                            "USB device attached: $deviceName (id: ${usbDevice.deviceId})"
                        }

                        //Try to connect the newly attached device immediately
                        if (viewModel.usbConnectionState.value?.statusCode != UsbSerialPort.ConnectStatusCode.CONNECTED) {
                            // Only one connection at a time: while a port is CONNECTED, newly
                            // attached devices are logged but not connected.
                            viewModel.connectToUsbPort(usbDevice, 0, UsbSerialDevice.DeviceType.AUTO_DETECT)
                        }
                    }
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    val detachedUsbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    // The extra or both names may be missing, so the log falls back to a generic
                    // label.
                    val deviceName = detachedUsbDevice?.productName ?: detachedUsbDevice?.deviceName ?: "USB Device"
                    createLog("SerialConnection", isDebug = true) { "USB device detached: $deviceName" }

                    // Clear the serial port list when the connected device or a Silicon Labs device is detached
                    val isConnected = viewModel.usbConnectionState.value
                    // Matched by the deviceId of the currently connected port; false when the
                    // extra is missing or no port is connected.
                    val isDetachedDeviceIsAlreadyConnected = detachedUsbDevice != null && isConnected?.connectedUsbPort?.usbSerialDevice?.usbDevice?.deviceId == detachedUsbDevice.deviceId
                    // A device from the known serial manufacturer also clears the list, even if it
                    // was not the connected one.
                    val isDetachedDeviceIsSiliconLabDevice = detachedUsbDevice?.manufacturerName?.contains("Silicon Labs") == true

                    if (isDetachedDeviceIsAlreadyConnected) viewModel.disconnectFromUsbPort()

                    // The port list is cleared and the requester's denied state reset, so the next
                    // attached device starts without the earlier state.
                    if (isDetachedDeviceIsAlreadyConnected || isDetachedDeviceIsSiliconLabDevice) {
                        viewModel.setSerialNewState(SerialTagItemState(shouldClearSerialPortList = true))
                        UsbPermissionRequester.resetDeniedState()
                    }
                }
            }
        }
    }

    /**
     * Walks the view model's last known port list and reconnects the ports from the known
     * manufacturer; a null list does nothing.
     */
    private fun reconnectKnownSerialPorts() {
        val connectedPorts = viewModel.portListState.value
        if (connectedPorts == null) return

        val usbManager = getSystemService(USB_SERVICE) as UsbManager

        connectedPorts.forEach { connectedPort ->
            connectIfKnownManufacturer(usbManager, connectedPort)
        }
    }

    /**
     * Only connects and never asks for permission, so a port without granted permission is logged
     * and skipped. The stored port number and device type are reused, so the same port is
     * reopened.
     */
    private fun connectIfKnownManufacturer(usbManager: UsbManager, connectedPort: UsbSerialPort) {
        val usbDevice = connectedPort.usbSerialDevice.usbDevice
        val hasPermission = usbManager.hasPermission(usbDevice)
        val manufacturerName = usbDevice.manufacturerName
        // Matches the single known manufacturer by substring; a null manufacturer name counts as
        // unknown.
        val isKnownManufacturer = when {
            manufacturerName?.contains("Silicon Labs") == true -> true
            else -> false
        }

        if (isKnownManufacturer) {
            createLog("SerialConnection", isDebug = true) {
                "Found known serial manufacturer: ${usbDevice.manufacturerName} - mName: ${usbDevice.productName} - hasPermission : $hasPermission"
            }
            if (hasPermission) {
                viewModel.connectToUsbPort(
                    usbDevice = usbDevice,
                    portNumber = connectedPort.portNumber,
                    deviceType = connectedPort.usbSerialDevice.deviceType
                )
            }
        }
    }

    /**
     * Override windowFocus changed method of the screen
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Hiding is reapplied on every focus change because the system can bring the bars back;
        // after that, a swipe shows them only transiently.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, binding.root).run {
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        if (MainViewModel.CURRENT_KIOSK_MODE == "true") {
            enforceSystemBarsHidden(this)
            // When focus is lost in kiosk mode, the activity tries to close system dialogs;
            // runCatching swallows a rejected broadcast, which newer Android versions refuse for
            // ordinary apps.
            if (hasFocus.not()) {
                runCatching {
                    sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                }
            }
        }
    }

    /**
     * Setup Initial App Navigation Graph
     */
    private fun setupNavigation(isSafeModeStartup: Boolean) {
        try {
            // The suspend read of KIOSK_MODE needs a coroutine; on the main dispatcher it runs
            // after onCreate's current step has finished.
            CoroutineScope(Dispatchers.Main).launch {
                val navHostFragment =
                    binding.fragmentContainerView.findNavController()
                val graphId =
                    if (StartActivity.GRAPH_CODE == 1)
                        R.navigation.app_navigation_2
                    else
                        R.navigation.app_navigation

                // A failed or empty read counts as kiosk disabled. An enabled value is published
                // to CURRENT_KIOSK_MODE, but a disabled one leaves the static flag unchanged.
                val isKioskModeEnabled = runCatching {
                    dataStoreRepository.getString("KIOSK_MODE").firstOrNull() == "true"
                }.getOrDefault(false)
                if (isKioskModeEnabled) {
                    MainViewModel.CURRENT_KIOSK_MODE = "true"
                }

                // Safe-mode outcomes: with kiosk on, the normal graph keeps the device locked;
                // with kiosk off, the graph is inflated and its start destination replaced with
                // the password screen.
                if (isSafeModeStartup) {
                    if (isKioskModeEnabled) {
                        createLog("MainActivity", isForceReport = true) {
                            "[SafeMode] Startup crash detected. Safe Mode enabled. Keeping Kiosk Mode enabled. Using normal navigation."
                        }
                        navHostFragment.setGraph(graphId)
                    } else {
                        createLog("MainActivity", isForceReport = true) {
                            "[SafeMode] Safe Mode is enabled. Kiosk Mode is disabled. Navigating to Password Fragment instead."
                        }
                        val navGraph = navHostFragment.navInflater.inflate(graphId)
                        // The start destination is changed before the graph is set, because
                        // setGraph navigates to the start destination immediately.
                        navGraph.setStartDestination(R.id.passwordFragment)
                        navHostFragment.setGraph(navGraph, null)
                    }
                } else {
                    navHostFragment.setGraph(graphId)
                }
            }
        } catch (e: Exception) {
            createLog("MainActivity") { "Navigation setup failed: ${e.message}" }
        }
    }

    /**
     * Initialize App
     */
    private fun initializeApp() {
        try {
            // Must run before setupNavigation's coroutine, which finds the controller through this
            // binding's fragment container.
            setContentView(binding.root)
            // Forces the light theme regardless of the system setting.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            createLog("Octopus", isDebug = true) { "Octopus started" }
            isNewLaunch = true

            // Collects power_status for as long as the activity's lifecycle scope lives; each
            // value other than "turned_off" (re)schedules the daily reboot alarm.
            lifecycleScope.launch {
                dataStoreRepository.getString("power_status").collect(RebootAlarmCollector(this@MainActivity))
            }

            // Invokes su through RootUtil. Successful output is logged normally, and a failure is
            // force-reported as a warning.
            RootUtil.executeShell(
                "su",
                onSuccess = {
                    createLog("MainActivity") { "Shell command [su] executed successfully: $it" }
                },
                onError = {
                    createLog("MainActivity", isForceReport = true, isWarning = true) {
                        "Shell command [su] execution failed: $it"
                    }
                }
            )

            // IS_LED_DISPLAY is only ever set to true here, never reset, and only when the system
            // package checked below is installed.
            if (isPackageExisted()) {
                OctopusApp.IS_LED_DISPLAY = true
            }
        } catch (e: Exception) {
            createLog("MainActivity", isException = true) { "Initialization failed: ${e.message}" }
        }
    }

    /**
     * Any lookup failure, normally NameNotFoundException for a missing package, yields false.
     */
    private fun isPackageExisted(): Boolean {
        return try {
            packageManager
                .getPackageInfo("com.nova.androidsystemsdk", PackageManager.GET_META_DATA)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Hide System Bars two seconds after the last click
     */
    private fun setupRootClickListener() {
        // Each click restarts a 2000 ms countdown: clicks at 0 and 1500 ms hide the bars at 3500
        // ms, not at 2000 ms.
        binding.root.setOnClickListener {
            defaultHandler.removeCallbacksAndMessages(null)
            defaultHandler.postDelayed({ hideSystemBarsAfterClick() }, 2000L)
        }
    }

    /**
     * Hide System Bars after click
     */
    private fun hideSystemBarsAfterClick() {
        WindowInsetsControllerCompat(window, binding.root).run {
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * Setup WorkManagers
     * Responsible for Analytic Event Worker & Mqtt Worker
     */
    private fun setupWorkManagers(isSafeModeStartup: Boolean) {
        // Analytics uploads wait until any connected network is available.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Runs even in safe mode, unlike the analytics work below.
        setupReleaseMode()

        if (isSafeModeStartup.not()) {
            enqueueAnalyticWork(constraints)
        }

        observeMessages()

        // Keeps the display awake for as long as this window is shown.
        this@MainActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Setup release mode configurations
     */
    private fun setupReleaseMode() {
        val manager = WorkManager.getInstance(this)
        // Cancels any MQTT unique work enqueued earlier, by name; nothing in this class enqueues
        // it again.
        manager.cancelUniqueWork("MqttWorkManager")
        lifecycleScope.launch {
            try {

                val kioskMode = dataStoreRepository.getString("KIOSK_MODE").firstOrNull()
                // Null, a failed read or any value other than exactly false hides the default
                // launcher; only a stored false leaves it visible.
                if (kioskMode != "false") {
                    // Hide the default launcher unless Kiosk Mode is explicitly disabled
                    this@MainActivity.setHideDefaultLauncher(needToHide = true)
                }
            } catch (e: Exception) {
                createLog("MainActivity", isException = true) { "Release mode setup failed: ${e.message}" }
            }
        }

        with(binding) {
            appModeTv.makeGone()
        }
    }

    /**
     * Observe view model state while the activity is started
     */
    private fun observeMessages() {
        // repeatOnLifecycle cancels all four collectors when the activity drops below STARTED and
        // relaunches them on return, so toasts, restarts and kiosk changes are not handled while
        // stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { observeAutoRestart() }
                launch { observeChangeMessage() }
                launch { observeKioskMode() }
                launch { observeRestartState() }
            }
        }
    }

    /**
     * Enqueue Analytic Work
     */
    private fun enqueueAnalyticWork(constraints: Constraints) {
        try {
            // 15 minutes is the shortest period WorkManager allows for periodic work.
            val request = PeriodicWorkRequest.Builder(
                workerClass = AnalyticEventService::class.java,
                repeatInterval = 15,
                repeatIntervalTimeUnit = TimeUnit.MINUTES
            ).setConstraints(constraints).build()

            // The unique name keeps a single analytics job; UPDATE keeps the existing schedule
            // while applying the new request's settings.
            WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork(
                    "AnalyticWorkManager",
                    ExistingPeriodicWorkPolicy.UPDATE, // Update existing work instead of creating new one
                    request
                )
        } catch (e: Exception) {
            createLog("MainActivity", isException = true) { "Analytic work enqueue failed: ${e.message}" }
        }
    }

    /**
     * Public entry point that rotates the root layout; the angle is passed straight to setAngle
     * without checking.
     */
    fun rotateScreen(deg: Int) {
        binding.rootLayout.setAngle(deg)
    }

    private fun connectSDK() {
        try {
            // The callback records the connection result; on success, installing from unknown
            // sources is enabled through the SDK's system helper.
            OpenSDK.getInstance().connect(this) {
                MainViewModel.CURRENT_SDK_IS_CONNECTED = OpenSDK.getInstance().isConnected
                if (MainViewModel.CURRENT_SDK_IS_CONNECTED) {
                    SDKSystemHelper().setUnknownSourceEnable(true)
                }
                createLog("MainActivity", isDebug = true) { "SON SDK connection callback received" }
            }
        } catch (e: Exception) {
            // A synchronous failure marks the SDK as disconnected so other code does not rely on
            // it.
            MainViewModel.CURRENT_SDK_IS_CONNECTED = false
            createLog("MainActivity") { "Connecting SON SDK failed: ${e.message}" }
        }
    }

    private fun disconnectSDK() {
        // Cleared before disconnecting, so the flag is false even if disconnect throws.
        MainViewModel.CURRENT_SDK_IS_CONNECTED = false
        try {
            OpenSDK.getInstance().disconnect()
        } catch (e: Exception) {
            createLog("MainActivity") { "Disconnecting SON SDK failed: ${e.message}" }
        }
    }

    /**
     * Observes the auto-restart state and manages the RestartService accordingly.
     */
    internal suspend fun observeAutoRestart() {
        // Null means no value has been loaded yet and is skipped.
        viewModel.currAutoRestart.collect {
            if (it == null) return@collect
            handleAutoRestartState(it)
        }
    }

    /**
     * Handles auto-restart state changes.
     * Starts the RestartService if auto-restart is enabled, stops it otherwise.
     */
    private fun handleAutoRestartState(isNeedToAutoRestart: Boolean) {
        // true starts RestartService unless restarts are ignored app-wide, and false stops it;
        // each repeated true value calls startService again.
        if (isNeedToAutoRestart) {
            if (OctopusApp.IGNORE_RESTART_SERVICE.not())
                startService(RestartService::class.java)

        } else if (!isNeedToAutoRestart) {
            stopService(Intent(this, RestartService::class.java))
        }
    }

    internal suspend fun observeChangeMessage() {
        viewModel.changeMessage.collect {
            // Null and empty messages are dropped; anything else is shown as a short toast.
            val message = it.takeIf { it != null && it.isNotEmpty() }

            if (message != null) {
                Toast.makeText(this@MainActivity, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    internal suspend fun observeRestartState() {
        // Any true emission restarts the app; false is ignored.
        viewModel.needToRestart.collect { restart ->
            if (restart)
                with(DeviceInfoExtensions) { this@MainActivity.restartApp() }
        }
    }

    /**
     * Observes kiosk mode state and applies it when the value changes.
     */
    internal suspend fun observeKioskMode() {
        // Trace: a first value of false with no prior value is skipped, and a first true is
        // applied. Later changes are applied and repeats are skipped. The value is stored before
        // the checks, so skipped values still count as the last one seen.
        viewModel.currKioskMode.collect { currentMode ->
            val savedMode = currentMode ?: return@collect
            val previousMode = lastAppliedKioskMode
            lastAppliedKioskMode = savedMode

            if (previousMode == savedMode) return@collect
            if (previousMode == null && savedMode == false) return@collect

            applyKioskMode(this@MainActivity, savedMode)
        }
    }

    private fun registerHdmiReceiver() {
        val receiverFilter = IntentFilter()
        // A string action for HDMI plug events is registered alongside screen on/off and HDMI
        // audio plug; all of them go to the same HdmiReceiver.
        receiverFilter.addAction("android.intent.action.HDMI_PLUGGED")
        receiverFilter.addAction(Intent.ACTION_SCREEN_ON)
        receiverFilter.addAction(Intent.ACTION_SCREEN_OFF)
        receiverFilter.addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)

        val navHost = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)
        // Stores the nav controller if the fragment exists; the graph is not set yet at this point
        // because setupNavigation's coroutine has not run.
        navController = navHost?.findNavController()

        try {
            // Exported so system broadcasts reach it; because it is registered on the application
            // context, it is not tied to this activity's context.
            ContextCompat.registerReceiver(
                /* context = */ applicationContext,
                /* receiver = */ hdmiReceiver,
                /* filter = */ receiverFilter,
                /* flags = */ ContextCompat.RECEIVER_EXPORTED
            )
        } catch (e: Exception) {
            createLog("MainActivity") {
                "[HDMI Receiver Registration] Failed to register HDMI receiver prompt: ${e.javaClass.simpleName}"
            }
        }
    }

    /**
     * Creates (or replaces) the alarm that fires at 02:15 on the next day.
     */
    @SuppressLint("ScheduleExactAlarm")
    internal fun createDailyRebootAlarm() {
        // Exact alarms need user permission on Android 12 and later; without it the method returns
        // and leaves any existing alarm untouched.
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !alarmManager.canScheduleExactAlarms()
        ) {
            // Exact-alarm permission was not granted by the user on Android 12+.
            createLog("MainActivity", isDebug = false) {
                "[RebootAlarm] canScheduleExactAlarms()=false – skipping setExact to avoid SecurityException"
            }
            return
        }

        val rebootIntent = Intent(this, RebootScheduleReceiver::class.java)

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
        // receiver.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            rebootIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
        )


        // Uses the app's configured time zone, so 02:15 is local to that zone rather than to the
        // JVM default.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))

        // Move to the next day
        calendar.timeInMillis = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY

        createLog("MainActivity", isDebug = true) {
            "[RebootAlarm] Preparing alarm to set for '${calendar.time}'"
        }

        // Now, manually set the alarm time to 2:15 AM
        calendar.set(Calendar.HOUR_OF_DAY, 2)
        // Example: called at 23:00, the alarm fires at 02:15 about 3h15m later. Called at 01:00,
        // it skips the same day's 02:15 and fires at 02:15 the following day, about 25h15m later.
        calendar.set(Calendar.MINUTE, 15)
        calendar.set(Calendar.SECOND, 0)

        // Cancel any existing pending alarm for this PendingIntent
        alarmManager.cancel(pendingIntent)

        // Set the new alarm
        alarmManager.setExact(
            /* type = */ AlarmManager.RTC_WAKEUP,
            /* triggerAtMillis = */ calendar.timeInMillis,
            /* operation = */ pendingIntent
        )
    }

    private fun addHideSystemBarListener() {
        try {
            // Swipes show the bars only transiently, and the insets listener below hides them
            // again whenever either bar becomes visible.
            val windowInsetsController =
                WindowCompat.getInsetsController(window, window.decorView)

            // Configure the behavior of the hidden system bars
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            // The insets are passed on unchanged to the default handling, so the layout still
            // receives them.
            ViewCompat.setOnApplyWindowInsetsListener(/* view = */ window.decorView,
                /* listener = */ {view: View, windowInsets: WindowInsetsCompat ->
                if (windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) ||
                    windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())
                ) {
                    // Hide both the status bar and the navigation bar
                    windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())

                    if (MainViewModel.CURRENT_KIOSK_MODE == "true") {
                        enforceSystemBarsHidden(this)
                    }
                }
                ViewCompat.onApplyWindowInsets(view, windowInsets)
            })

            // Also re-enforces hidden bars in kiosk mode whenever the system UI visibility
            // changes.
            window.decorView.setOnSystemUiVisibilityChangeListener {
                if (MainViewModel.CURRENT_KIOSK_MODE == "true") {
                    enforceSystemBarsHidden(this)
                }
            }
        } catch (e: Exception) {
            createLog("MainActivity") { "Failed to set up system bar listeners: ${e.message}" }
        }
    }

    /**
     * Binds this Activity to the app-scoped [UsbPermissionRequester]
     * so the requester can launch the permission dialog from the correct context.
     */
    private fun bindUsbPermissionRequester() {
        if (MainViewModel.CURRENT_SERIAL_ACTIVATION != "true") {
            return
        }
        try {
            // Passes the view model's permission-request flow and the callback that lowers its flag; rebinding on
            // every resume points the requester at the current activity instance.
            UsbPermissionRequester.bindActivity(
                this, viewModel.shouldRequestUsbPermissionFlow,
                viewModel::usbPermissionWasRequested
            )
        } catch (e: Exception) {
            createLog("MainActivity") { "[MainActivity] Failed to bind UsbPermissionRequester: ${e.message}" }
        }
    }

    private fun handleUsbDeviceIntent() {
        // Only an ATTACHED launch intent carries a device; any other action, including a normal
        // launch, leaves the startup device untouched.
        if (intent.action != UsbManager.ACTION_USB_DEVICE_ATTACHED) return

        // Android 13 added the typed getParcelableExtra; the older overload is used on earlier
        // versions.
        val usbDevice: UsbDevice? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
        }
        // Passed as is, and may be null if the extra is missing; the view model handles connecting
        // it at startup.
        viewModel.setUsbDeviceToConnectOnStartup(usbDevice)
    }

    /*
    * Focus handling for TV remote controllers
    */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // If it's a focus key or numeric input (like D-pad or number keys),
        // notify ViewModel so we can start showing "focus mode" UI (e.g., slider)
        if ((event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || event?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event?.keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || event?.keyCode == 296
                    || numericKeys.contains(event?.keyCode)) && event != null
        ) {
            // D-pad keys, keycode 296 and any top-row or numpad digit are reported; the key is
            // never consumed here, since super.onKeyDown always supplies the return value.
            directionViewModel.updateDirection(event.keyCode)
        }

        // Continue with default behavior
        return super.onKeyDown(keyCode, event)
    }
}
