package com.zentero.player

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.app.Instrumentation
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.work.impl.WorkManagerImpl
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.common.usbserial.usbcommservice.UsbCommService
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.data.repository.dataStore
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCaseImpl
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCaseImpl
import com.zentero.player.domain.usecase.local.device.SetScheduleAlarmUseCaseImpl
import com.zentero.player.presentation.StartActivity
import com.zentero.player.presentation.maintenance.configuration.ConfigurationViewModel
import com.zentero.player.presentation.playlist.util.SettingsUtils
import java.io.File
import java.net.URL
import java.security.Permission
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.util.ReflectionHelpers.getField
import org.robolectric.util.ReflectionHelpers.getStaticField
import org.robolectric.util.ReflectionHelpers.setField
import org.robolectric.util.ReflectionHelpers.setStaticField

/**
 * The host's part of running the app in Robolectric: grants the permissions a user would grant,
 * starts the activities the app asks for, fetches the downloads it enqueues, and keeps the main
 * looper running in real time.
 */
class AppHost {
    val app: Application = RuntimeEnvironment.getApplication()

    init {
        // On a device the app's exit ends its process; here the call is cancelled, so the app's
        // work ends quietly, and the host then starts it again as the system would (see
        // startRequestedActivities). Set for each test: test classes of another configuration run
        // with their own copy of this class.
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) = Unit
            override fun checkExit(status: Int) {
                if (Throwable().stackTrace.drop(1).none { it.className.startsWith("com.zentero.player.") }) return
                processEnded = true
                throw CancellationException("the app ended its process")
            }
        })
        processEnded = false
        restarts = 0
        // The settings store is opened in this run's files, not in an earlier test's; an edit an
        // earlier run left waiting for its main thread would otherwise hold the store. It is opened
        // at once, so that work the earlier run left behind can't open it in that run's files.
        val settingsStore = getStaticField<Any>(Class.forName("com.zentero.player.data.repository.DataStoreAccessorKt"), "dataStore\$delegate")
        synchronized(getField<Any>(settingsStore, "lock")) {
            setField(settingsStore, "INSTANCE", null)
            app.dataStore
        }
        // Frames come at a display's pace, as the clock moves, and not all at once: the splash
        // screen holds its frames back until the app moves on.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The system creates the app's own bound service and hands its binder over.
        val usb = Robolectric.buildService(UsbCommService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, UsbCommService::class.java), usb.onBind(Intent(app, UsbCommService::class.java))
        )
        // The app runs in the process named as its package, as when the manifest names none, so
        // WorkManager schedules its work here.
        app.applicationInfo.processName = app.packageName
        // The display's network is connected and reaches the internet.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork
        val capabilities = NetworkCapabilities(connectivity.getNetworkCapabilities(network))
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        // An activity of another package that is not installed is not found.
        ShadowInstrumentation.getInstrumentation().addMonitor(object : Instrumentation.ActivityMonitor() {
            override fun onStartActivity(intent: Intent): Instrumentation.ActivityResult? {
                val component = intent.component ?: return null
                if (component.packageName != app.packageName && app.packageManager.resolveActivity(intent, 0) == null) {
                    throw ActivityNotFoundException("Unable to find explicit activity class ${component.toShortString()}")
                }
                return null
            }
        })
    }
    private val activities = mutableListOf<ActivityController<out Activity>>()

    /** Saves the server settings the way Maintenance > Server settings does. */
    fun saveServerSettings(state: ConfigurationState) {
        val repository = DataStoreRepositoryImpl(app)
        ConfigurationViewModel(PutStringUseCaseImpl(repository), GetStringUseCaseImpl(repository)).setConfiguration(state)
        runFor(2_000)
    }

    fun grantPermissions() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
        )
    }

    fun launch() {
        activities += Robolectric.buildActivity(StartActivity::class.java).setup()
    }

    /** Starts [cls] on its own, as the system does for an activity of the app; it ends with the run. */
    fun <T : Activity> start(cls: Class<T>): ActivityController<T> = Robolectric.buildActivity(cls).setup().also { activities += it }

    /** Runs the main looper for [millis] of real time, or until [done] holds. */
    fun runFor(millis: Long, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        var last = System.currentTimeMillis()
        idleFor(0)
        while (System.currentTimeMillis() < end) {
            startRequestedActivities()
            fetchRequestedDownloads()
            if (done()) return true
            Thread.sleep(20)
            // The looper's clock moves as far as real time did, so delays in the app keep their length.
            val now = System.currentTimeMillis()
            idleFor(now - last)
            last = now
        }
        return done()
    }

    /** Runs the main looper's work due within [millis]; an exit of the app there ends only that work. */
    private fun idleFor(millis: Long) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        } catch (e: CancellationException) {
            if (!processEnded) throw e
        }
    }

    private fun startRequestedActivities() {
        // An activity of another package runs in that package's process, not the app's.
        val requested = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component?.packageName == app.packageName }.toList()
        // ProcessPhoenix's activity runs in a process of its own: it ends the app's process, then starts the intents it carries.
        val intents = requested.flatMap { intent ->
            if (intent.component!!.className != "com.jakewharton.processphoenix.PhoenixActivity") return@flatMap listOf(intent)
            processEnded = true
            intent.getParcelableArrayListExtra("phoenix_restart_intents", Intent::class.java).orEmpty()
        }
        // The app ended its process: its activities end, and what it asked for starts once, in a fresh process.
        if (processEnded) {
            close()
            if (intents.isEmpty()) return
            restarts++
            app.onCreate()
        }
        for (intent in intents) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            activities += Robolectric.buildActivity(cls, intent).setup()
        }
    }

    /**
     * The system's DownloadManager: each request the app enqueued is fetched to its destination,
     * then DOWNLOAD_COMPLETE goes to the app with its id.
     */
    private fun fetchRequestedDownloads() {
        val requests = synchronized(ShadowDownloadManager::class.java) {
            getStaticField<Map<Long, DownloadManager.Request>>(ShadowDownloadManager::class.java, "requestMap").values
                .map { shadowOf(it) }.filter { it.status == 0 }.onEach { it.status = DownloadManager.STATUS_RUNNING }
        }
        for (request in requests) thread(isDaemon = true) {
            val file = File(request.destination.path!!)
            val fetched = runCatching {
                URL(request.uri.toString()).openStream().use { input ->
                    file.parentFile?.mkdirs()
                    file.outputStream().use { input.copyTo(it) }
                }
            }.isSuccess
            Handler(Looper.getMainLooper()).post {
                request.totalSize = file.length()
                request.bytesSoFar = file.length()
                request.status = if (fetched) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED
                app.sendBroadcast(
                    Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id)
                )
            }
        }
    }

    fun topActivity(): Activity? = activities.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** The screen shown in the nav host of the top activity, if it has one. */
    fun currentScreen(): androidx.fragment.app.Fragment? {
        val activity = topActivity() as? FragmentActivity ?: return null
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().firstOrNull()
        return host?.childFragmentManager?.primaryNavigationFragment
    }

    /** Ends every activity, as a process restart would; stored settings stay. */
    fun stop() {
        activities.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        activities.clear()
        // The app's own work still queued on the main looper (a delayed focus, a delayed restart)
        // ends with its process.
        generateSequence(getField<Message?>(Looper.getMainLooper().queue, "mMessages")) { getField(it, "next") }.toList()
            .filter { it.callback?.javaClass?.name?.startsWith(app.packageName) == true }
            .forEach { it.target.removeCallbacks(it.callback) }
    }

    /** Ends the run: the next test's app starts in a fresh process. */
    fun close() {
        stop()
        endProcess()
    }

    companion object {
        /** Set when the app ended its process (exitProcess, or ProcessPhoenix's activity); [endProcess] clears it. */
        @Volatile var processEnded = false

        /** How often the app ended its process and the host started it again. */
        @Volatile var restarts = 0

        /** Stores the local broker as the server settings and waits until the app's settings reader has taken it. */
        suspend fun useLocalBroker(scope: CoroutineScope) {
            val app = RuntimeEnvironment.getApplication()
            val settings = DataStoreRepositoryImpl(app)
            settings.putString(
                "configuration",
                """{"resourceUrl":"","mqttUrl":"tcp://127.0.0.1","mqttPort":"1883","mqttUsername":"","mqttPassWord":""}"""
            )
            SettingsUtils(app, scope, GetStringUseCaseImpl(settings), PutStringUseCaseImpl(settings), SetScheduleAlarmUseCaseImpl(app)) {}
                .getConfigurationSettings()
            val brokerUrl = ServiceConstants.buildMqttUrl("tcp://127.0.0.1", "1883")
            withTimeout(5_000) { while (ServiceConstants.MQTT_URL != brokerUrl) delay(20) }
        }

        /**
         * As a new process would: WorkManager, which the app sets up in onCreate, is not set up yet,
         * and the ended process's broker connection is gone.
         */
        fun endProcess() {
            processEnded = false
            // The orientation in force starts as the screen's own until settings turn it.
            val app = RuntimeEnvironment.getApplication()
            setStaticField(UpdateSettingsState::class.java, "orientation", if (DeviceInfoExtensions.isHorizontalDevice(app)) "deg_0" else "deg_90")
            WorkManagerImpl.setDelegate(null)
            // initialize() would hand back the first process's instance, with that app's worker factory.
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
            octopusMqtt?.mqttClient?.let { client ->
                client.unregisterResources()
                runCatching { if (client.isConnected) client.disconnect() }
            }
            octopusMqtt = null
        }
    }

    fun screenshot(file: File) {
        val root: View = topActivity()?.window?.decorView ?: return
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
