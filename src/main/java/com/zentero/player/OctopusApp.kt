/*
 * Bootstraps the player application process and keeps process-wide state in the companion object.
 * Every process sets up ThreeTen, the default Istanbul zone and appContext, but only the main
 * process goes on to register activity tracking, the time-zone monitor, Sentry, the crash handler,
 * root dialog suppression and WorkManager. An uncaught exception goes to handleUncaughtCrash,
 * which reports it to Sentry and Crashlytics and records it in StartupCrashGuard. It then either
 * kills the process outright on a rapid repeat crash or restarts it through ProcessPhoenix. The
 * crash handler and the startup guard both keep their counters in the same "crash_handler_prefs"
 * SharedPreferences file.
 */
package com.zentero.player

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.setCustomKeys
import com.jakewharton.processphoenix.ProcessPhoenix
import com.jakewharton.threetenabp.AndroidThreeTen
import com.zentero.player.common.AnalyticEventServiceFactory
import com.zentero.player.common.Constants
import com.zentero.player.common.GlobalLogging
import com.zentero.player.common.RootUtil
import com.zentero.player.common.TimeZoneMonitor
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.deleteOldUpdateApks
import com.zentero.player.common.extensions.extractBaseUrl
import com.zentero.player.common.extensions.isValidPartnerBaseUrl
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.logging.SaveLogMessageToDeviceManager
import com.zentero.player.common.state.StartupCrashGuard
import com.zentero.player.data.manager.IddaaSessionManager
import com.zentero.player.domain.repository.DataStoreRepository
import com.zentero.player.domain.usecase.local.roomdb.program.ClearEventsUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetEventsUseCase
import com.zentero.player.presentation.MainActivity
import dagger.hilt.android.HiltAndroidApp
import io.sentry.Hint
import io.sentry.IScope
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import java.io.File
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.ServerSocket
import java.net.SocketTimeoutException
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.threeten.bp.ZoneId

/**
 * Ana uygulama sınıfı.
 *
 * Sorumluluklar:
 * - Uygulama başlatma, Sentry başlatma
 * - Crash yakalama, raporlama ve ProcessPhoenix ile yeniden başlatma
 * - Log yönetimi ve activity takibi
 */
@HiltAndroidApp
class OctopusApp : Hilt_OctopusApp(), Application.ActivityLifecycleCallbacks {

    // ─── Injected ───────────────────────────────────────────────────────────
    @Inject
    lateinit var dataStoreRepository: DataStoreRepository

    @Inject
    lateinit var iddaaSessionManager: IddaaSessionManager

    lateinit var applicationScope: CoroutineScope

    /**
     * Both use cases are handed to AnalyticEventServiceFactory when WorkManager is initialized at
     * the end of onCreate.
     */
    @Inject
    lateinit var getEventsUseCase: GetEventsUseCase

    @Inject
    lateinit var clearEventsUseCase: ClearEventsUseCase

    // ─── Lifecycle ──────────────────────────────────────────────────────────

    override fun onCreate() {
        // The Hilt-generated base class performs field injection here, so this call must stay
        // first; the lateinit @Inject fields used further down would otherwise be unset.
        super.onCreate()
        // Baseline for the uptime passed to startupCrashGuard.onCrash, so a crash 5,000 ms after
        // this line reports 5000.
        processStartElapsed = SystemClock.elapsedRealtime()

        // JakeW Three Ten ABP Init
        AndroidThreeTen.init(this)

        // Varsayılan saat dilimi
        currentTimeZoneId = ZoneId.of("Asia/Istanbul")

        // Set before the main-process check, so appContext, and the startupCrashGuard store that
        // reads it, work in every process.
        appContext = applicationContext

        // Yalnızca main process'te monitoring/checker'ları başlat.
        if (!isMainProcess()) return

        // Lifecycle callback + TimeZone receiver
        registerActivityLifecycleCallbacks(this)
        // Activity tracking and the monitor are registered only in the main process; helper
        // processes return on the line above.
        TimeZoneMonitor.register(this)

        // 1. Sentry Başlatma
        initSentry()
        // Tags the Sentry scope right after init; configureScope also starts the DataStore
        // collectors that refresh language, time zone, device tag and partner URL.
        Sentry.configureScope { scope -> configureScope(this, scope) }

        // 2. APK Temizleme
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO dispatcher in a scope that is never cancelled, so file deletion does
            // not block onCreate.
            this@OctopusApp.deleteOldUpdateApks()
        }

        // 3. Global Exception Handler — crash'i raporlar ve uygulamayı yeniden başlatır
        installCrashHandler()

        // 3.5 StartupCrashGuard — uygulama açılışından sonra stabil kabul edilirse sayacı sıfırlar
        // 60 saniye crash yoksa uygulama stabil demektir
        Handler(Looper.getMainLooper())
            .postDelayed({
                // Runs on the main looper 60,000 ms after start; a crash before then means
                // onStableRun is never reached for this process.
                try {
                    startupCrashGuard.onStableRun()
                } catch (e: Exception) {
                    Log.e(TAG_CRASH_HANDLER, "StartupCrashGuard onStableRun failed", e)
                }
            }, 60_000L)

        // 4. Root shell erişimi varsa Sistem Dialog'larını Engelle
        RootUtil.executeShell("su", {}) { suppressSystemDialogs() }

        // 5. WorkManager Başlat (Custom Factory ile)
        WorkManager.initialize(
            appContext,
            Configuration.Builder()
                .setWorkerFactory(AnalyticEventServiceFactory(getEventsUseCase, clearEventsUseCase))
                .build(),
        )
    }

    /**
     * Frees the in-memory log buffers held by the two companion loggers when the system reports
     * low memory.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        globalLogging.cleanup()
        saveLogMessagesManager.clearUserLogs()
    }

    /**
     * Undoes the registerActivityLifecycleCallbacks call made in onCreate.
     */
    override fun onTerminate() {
        super.onTerminate()
        unregisterActivityLifecycleCallbacks(this)
    }

    // ─── Sentry Configuration ───────────────────────────────────────────────

    private fun initSentry() {
        // configureSentry receives the options object before Sentry starts, so every setting there
        // applies from the first event.
        SentryAndroid.init(this, ::configureSentry)
    }

    private fun configureSentry(options: SentryAndroidOptions) {
        // The project's DSN is not in the code (it held the placeholder "YOUR_SENTRY_DSN", which
        // Sentry refuses at start); an empty DSN runs Sentry without sending.
        options.dsn = ""
        // Events pass through filterSentryEvent first, then sampleRate drops about 30% of those
        // that survive.
        options.isDebug = false
        options.environment = "production"
        options.beforeSend = SentryOptions.BeforeSendCallback { event, hint ->
            filterSentryEvent(event, hint)
        }
        options.sampleRate = 0.7
    }

    /**
     * A null return drops the event. Cancellation-type failures are matched three ways: by message
     * text, by the throwable's string form, and by the recorded exception type names. All other
     * events are returned unchanged.
     */
    private fun filterSentryEvent(event: SentryEvent, hint: Hint): SentryEvent? {
        return when {
            // A message such as "Job was cancelled" matches here regardless of case; the throwable
            // and type checks below are case-sensitive.
            event.message?.formatted?.contains("JobCancellationException", ignoreCase = true) == true ||
                event.message?.formatted?.contains("Job was cancelled", ignoreCase = true) == true ||
                event.message?.formatted?.contains("AbortFlowException", ignoreCase = true) == true -> {
                null
            }
            event.throwable?.toString()?.contains("CancellationException") == true ||
                event.throwable?.toString()?.contains("AbortFlowException") == true -> {
                null
            }
            event.exceptions?.any {
                it.type?.contains("CancellationException") == true ||
                    it.type?.contains("AbortFlowException") == true
            } == true -> {
                null
            }
            // Network timeouts and refused connections are marked WARNING but are still dropped by
            // the null that follows.
            event.throwable is SocketTimeoutException ||
                event.throwable is ConnectException -> {
                event.level = SentryLevel.WARNING
                null
            }
            else -> event
        }
    }

    /**
     * Sets static device tags, then keeps following DataStore keys on an IO coroutine so settings
     * changes reach companion state, Crashlytics keys and the Sentry scope.
     */
    private fun configureScope(app: OctopusApp, scope: IScope) {
        // The version tag is a fixed string and does not read the package's version.
        scope.setTag(TAG_VERSION, "4.12.16 (213)")
        scope.setTag("Manufacturer", Build.MANUFACTURER)
        scope.setTag("Model", Build.MODEL)
        CoroutineScope(Dispatchers.IO).launch {
            // A language value that does not parse as an integer, such as "tr", leaves
            // currentLanguagePreference null.
            app.dataStoreRepository.getString("app_language").collect { lang ->
                if (!coroutineContext.isActive) return@collect
                currentLanguagePreference = lang?.toIntOrNull()
            }
            app.dataStoreRepository.getString("time_zone").collect { timeZone ->
                if (!coroutineContext.isActive) return@collect
                // Delegates to setTimeZoneId, which keeps the previous zone when the ID is
                // rejected.
                timeZone?.let { app.setTimeZoneId(it) }
            }
            app.dataStoreRepository.getString("screen_tag").collect { tag ->
                if (!coroutineContext.isActive) return@collect
                tag?.let {
                    // The same device tag is written to both Crashlytics custom keys and the
                    // Sentry scope, so reports from either service can be matched to a screen.
                    Firebase.crashlytics.setCustomKeys {
                        key(TAG_DEVICE_TAG, it)
                    }
                    scope.setTag(TAG_DEVICE_TAG, it)
                }
            }
            app.dataStoreRepository.getString("partner_base_url_key").collect { rawUrl ->
                if (!coroutineContext.isActive) return@collect
                val normalizedInput = rawUrl?.trim()?.removeSuffix("/")
                val normalizedUrl = extractBaseUrl(normalizedInput)
                if (isValidPartnerBaseUrl(normalizedUrl)) {
                    Constants.PARTNER_BASE_URL = normalizedUrl
                } else if (!rawUrl.isNullOrBlank()) {
                    createLog("UpdateSettingsState") { "Invalid PARTNER_BASE_URL in DataStore: $rawUrl, keeping default" }
                }
            }
        }
    }

    // ─── Crash Handler Installation ─────────────────────────────────────────

    private fun installCrashHandler() {
        // Replaces any previously installed default handler without keeping a reference to it, so
        // handleUncaughtCrash alone decides the process's fate.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handleUncaughtCrash(this, thread, throwable)
        }
    }

    /**
     * Uygulamanın main process'te çalışıp çalışmadığını kontrol eder.
     */
    private fun isMainProcess(): Boolean {
        // From API 28 on, the framework supplies the process name; older releases read the
        // kernel's command line instead.
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getProcessName()
        } else {
            // cmdline ends in NUL separators, and trimming every character up to a space also
            // strips them. A read failure yields null.
            runCatching {
                // Boşlukların yanında NUL gibi kontrol karakterleri de kırpılır
                File("/proc/self/cmdline").readText().trim { it <= ' ' }
            }.getOrNull()
        }
        // An unknown name (null or empty) is treated as the main process, so initialization runs
        // rather than being skipped.
        return processName.isNullOrEmpty() || processName == packageName
    }

    /**
     * Son crash'ten bu yana 30 saniyeden az geçtiyse true döner.
     */
    private fun isRapidCrashLoop(): Boolean {
        // Reads the previous crash time and overwrites it with the current one before comparing.
        // The first crash ever compares against 0 and returns false, while crashes 12,000 ms apart
        // give 12,000 < 30,000 and return true.
        return try {
            val prefs = appContext.getSharedPreferences("crash_handler_prefs", Context.MODE_PRIVATE)
            val lastCrashTime = prefs.getLong("last_crash_time", 0)
            val now = System.currentTimeMillis()

            // Committed synchronously because the process is killed right after the crash handler
            // returns; an asynchronous apply could be lost.
            prefs.edit(commit = true) { putLong("last_crash_time", now) }

            // 30 saniyeden kısa sürede crash oldu mu?
            (now - lastCrashTime) < 30_000L
        } catch (e: Exception) {
            Log.e("CrashHandler", "isRapidCrashLoop failed", e)
            // A storage failure counts as no loop, so the handler still attempts a restart.
            false
        }
    }

    // ─── Internal Helpers ───────────────────────────────────────────────────

    internal fun setTimeZoneId(currentTimeZone: String) {
        try {
            // ZoneId.of throws for an unknown ID such as "Mars/Base". The catch below logs it and
            // leaves currentTimeZoneId unchanged.
            val timeZoneId = ZoneId.of(currentTimeZone)
            if (!timeZoneId.id.isNullOrEmpty()) {
                currentTimeZoneId = timeZoneId
                TimeZoneMonitor.logState("App time zone loaded")
            } else {
                createLog("UpdateSettingsState") { "Invalid time zone ID: $currentTimeZone, keeping default: ${currentTimeZoneId.id}" }
            }
        } catch (e: Exception) {
            createLog("UpdateSettingsState") { e.toDetailedLogString() }
        }
    }

    /**
     * Invoked from the trailing lambda given to RootUtil.executeShell with "su" in onCreate;
     * failures are only logged.
     */
    private fun suppressSystemDialogs() {
        // Root ile dialog engelleme; hata olursa loglanır
        RootUtil.applyDialogSuppression(
            { throwable ->
                createLog("UpdateSettingsState", false, false, true) {
                    "Dialog suppression via root failed: ${throwable.message}. AccessibilityService must be enabled manually from Settings > Accessibility."
                }
            },
        )
    }

    // ─── Activity Lifecycle ─────────────────────────────────────────────────

    override fun onActivityPaused(activity: Activity) {
        // Pausing any activity other than MainActivity never clears the foreground reference.
        val isMainActivity = activity::class.java.canonicalName == MAIN_ACTIVITY_CANONICAL_NAME

        // Clears only when the stored activity has the same class as the paused MainActivity, so
        // isOnForeground becomes false until the next resume.
        if (foregroundActivity?.get()?.let { it::class.java.canonicalName } == activity::class.java.canonicalName && isMainActivity) {
            foregroundActivity = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Any resumed activity replaces the reference, and isMainActivityOpen tracks whether that
        // latest activity is MainActivity; it is not reset on pause.
        foregroundActivity = WeakReference(activity)
        isMainActivityOpen = activity::class.java.canonicalName == MAIN_ACTIVITY_CANONICAL_NAME
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    // ─── Companion ──────────────────────────────────────────────────────────

    companion object {

        /**
         * Filled from the "app_language" DataStore key; stays null until a numeric value is
         * stored.
         */
        var currentLanguagePreference: Int? = null

        var IGNORE_RESTART_SERVICE = false

        var IS_LED_DISPLAY = false

        /**
         * Initialized in onCreate for every process and later replaced only through setTimeZoneId.
         */
        lateinit var currentTimeZoneId: ZoneId

        lateinit var appContext: Context

        var SERVER_SOCKET_VL: ServerSocket? = null

        /**
         * Shared across the process; onLowMemory clears both this and saveLogMessagesManager.
         */
        val globalLogging = GlobalLogging()
        val saveLogMessagesManager = SaveLogMessageToDeviceManager()

        /**
         * Açılış crash'lerini SharedPreferences üzerinde izler.
         */
        val startupCrashGuard by lazy {
            // Built on first access from either the 60-second stability callback or the crash
            // handler, both of which run after appContext is set.
            StartupCrashGuard(
                object : StartupCrashGuard.Store {
                    // Fetched on each access rather than cached; it shares the file used by
                    // isRapidCrashLoop, under different keys.
                    private fun prefs(): SharedPreferences =
                        appContext.getSharedPreferences(
                            "crash_handler_prefs",
                            Context.MODE_PRIVATE,
                        )

                    // Defaults to 0 when never written; each assignment is committed synchronously
                    // so it survives the immediate process kill after a crash.
                    override var startupCrashCount: Int
                        get() = prefs().getInt("startup_crash_count", 0)

                        set(value) =
                            prefs().edit(commit = true) {
                                putInt("startup_crash_count", value)
                            }

                    // Defaults to false; written with commit for the same reason as
                    // startupCrashCount.
                    override var safeModePending: Boolean
                        get() = prefs().getBoolean("safe_mode_pending", false)
                        set(value) =
                            prefs().edit(commit = true) {
                                putBoolean("safe_mode_pending", value)
                            }
                },
            )
        }

        // ─── Crash Handler (API) ──────────────────────────────────────────

        /**
         * Crash olayını Sentry + Firebase Crashlytics + Logcat'e kaydeder,
         * ardından ProcessPhoenix ile uygulamayı otomatik yeniden başlatır.
         */
        private fun handleUncaughtCrash(app: OctopusApp, thread: Thread, throwable: Throwable) {
            // Each reporting step has its own try/catch, so a failing service does not skip the
            // ones after it. The finally block always ends the process whether restart succeeded
            // or not.
            try {
                Log.e(TAG_CRASH_HANDLER, "CRASH on thread '${thread.name}': ${throwable.message}", throwable)

                // 1. Sentry'ye raporla
                try {
                    Sentry.captureException(throwable)
                } catch (e: Exception) {
                    Log.e(TAG_CRASH_HANDLER, "Sentry captureException failed", e)
                }

                // 2. Firebase Crashlytics'e raporla
                try {
                    Firebase.crashlytics.recordException(throwable)
                } catch (e: Exception) {
                    Log.e(TAG_CRASH_HANDLER, "Firebase recordException failed", e)
                }

                // 2.5. StartupCrashGuard — başlatma hatasıysa kaydet
                try {
                    // Passes uptime in milliseconds since onCreate, letting StartupCrashGuard tell
                    // an early crash from a later one.
                    startupCrashGuard.onCrash(SystemClock.elapsedRealtime() - processStartElapsed)
                } catch (e: Exception) {
                    Log.e(TAG_CRASH_HANDLER, "StartupCrashGuard onCrash failed", e)
                }

                // 3. Kısır döngü koruması — hızlı tekrarlanan crash'te yeniden başlatma yapılmaz
                if (app.isRapidCrashLoop()) {
                    killThisProcess()
                }

                // 4. ProcessPhoenix ile uygulamayı otomatik yeniden başlat
                try {
                    // Schedules a fresh start of the app; the current process is still killed in
                    // finally.
                    ProcessPhoenix.triggerRebirth(appContext)
                } catch (e: Exception) {
                    Log.e(TAG_CRASH_HANDLER, "ProcessPhoenix failed", e)
                }

            } catch (handlerError: Exception) {
                // Only Exception is caught; an Error thrown inside the handler still reaches
                // finally.
                Log.e(TAG_CRASH_HANDLER, "Crash handler failed", handlerError)
            } finally {
                // İşlemi kes — bu noktadan sonra çalışma yok
                killThisProcess()
            }
        }

        /**
         * Declared Nothing so callers know control never returns. exitProcess(10) runs only if
         * killProcess has not already ended the process.
         */
        private fun killThisProcess(): Nothing {
            val pid = Process.myPid()
            Process.killProcess(pid)
            exitProcess(10)
        }

        // ─── Config ──────────────────────────────────────────────────────

        private const val TAG_DEVICE_TAG = "device.tag"
        private const val TAG_VERSION = "Version"
        private const val MAIN_ACTIVITY_CANONICAL_NAME = "com.zentero.player.presentation.MainActivity"
        private const val TAG_CRASH_HANDLER = "CrashHandler"

        /**
         * Held weakly so tracking the foreground activity does not keep a finished activity in
         * memory.
         */
        private var foregroundActivity: WeakReference<Context>? = null

        private var isMainActivityOpen: Boolean = false

        /**
         * Tests only whether a reference is stored, not whether its activity is still reachable.
         */
        val isOnForeground get() = foregroundActivity != null

        /**
         * Returns null when nothing is stored, the activity was collected, or the foreground
         * activity is not MainActivity.
         */
        fun currentMainActivity(): MainActivity? = foregroundActivity?.get() as? MainActivity

        val isMainActivityOnForeground: Boolean
            get() = isMainActivityOpen

        /**
         * Mutable at runtime; onPremStorageHost derives its result from the current value.
         */
        var STORAGE_URL = "https://player-storage.example/uitest/"

        val onPremStorageHost: String?
            get() = STORAGE_URL
                .ifBlank { null }
                ?.let { storageUrl -> runCatching { storageUrl.toUri().host }.getOrNull() }
                ?.ifBlank { null }
                ?.let { storageHost ->
                    val defaultHost = runCatching { "https://player-storage.example/uitest/".toUri().host }.getOrNull()
                    // The comparison ignores case, so a default host written in capitals still
                    // counts as the default and yields null.
                    if (storageHost.lowercase().equals(defaultHost, ignoreCase = true)) {
                        null
                    } else {
                        storageHost.lowercase()
                    }
                }

        /**
         * Stays 0 until onCreate sets it, so a crash before then reports elapsed time since boot.
         */
        private var processStartElapsed: Long = 0L
    }
}
