/*
 * Gathers shared helpers in one object: dialog and view shortcuts, date parsing and time-of-day
 * moves, a throttled logger, daily log-file reading, saving and zipping, preference counters,
 * player listeners, launcher hiding and app exit through root shell commands, storage figures and
 * a streamed HTTP download. Nearly every failure path reports through createLog, which drops
 * repeats and then hands a LogEntity to OctopusApp.globalLogging. Log files in filesDir are named
 * by date. The readers feed them to callers in bounded chunks, saveLogsToFile copies today's file,
 * and zipToLogs archives earlier days and deletes them only after a complete archive.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.state.AutoRestartState
import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.app.usage.StorageStatsManager
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.Settings
import android.util.Log
import android.util.LruCache
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.common.io.FileWriteMode
import com.google.common.io.Files
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zentero.player.OctopusApp
import com.zentero.player.R
import com.zentero.player.common.Constants
import com.zentero.player.common.DownloadProgress
import com.zentero.player.common.HttpsUtils
import com.zentero.player.common.RootUtil
import com.zentero.player.common.StorageUtil
import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.state.WsState
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.Params
import com.zentero.player.data.repository.dataStore
import com.zentero.player.data.service.RestartService
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.LogEntity
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.entity.LogType
import com.zentero.player.domain.entity.PartnerAnalyticParams
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.setup.SetupViewModel
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.abs
import kotlin.math.pow
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Extensions {

    /**
     * Scope that runs saveLogsToFile work. SupervisorJob keeps one failed save from cancelling the
     * others, and the IO dispatcher keeps file access off the caller's thread. Nothing in this
     * object ever cancels it.
     */
    private val fileLoggingScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Wraps setNegativeButton so callers receive only the DialogInterface. The default label is
     * R.string.dismiss_button_text, and the default handler does nothing, so a click just closes
     * the dialog.
     */
    fun AlertDialog.Builder.negativeButton(
        text: String = context.getString(R.string.dismiss_button_text),
        handleClick: (dialogInterface: DialogInterface) -> Unit = {}
    ) {
        setNegativeButton(text) { dialogInterface, _ ->
            handleClick(dialogInterface)
        }
    }

    /**
     * Runs exactly one of the two callbacks, synchronously. onGranted runs when every required
     * permission is already held, otherwise onDenied runs. It only checks and never requests
     * anything. The required set depends on the SDK level: location plus the two media permissions
     * from API 33, and location plus external-storage read below it.
     */
    fun Context.checkSetupPermissions(
        onDenied: () -> Unit,
        onGranted: () -> Unit
    ) {
        val deniedPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ requires READ_MEDIA_VIDEO and READ_MEDIA_IMAGES
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            // Android 12 and lower use READ_EXTERNAL_STORAGE
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }.filter {
            // Keeps only the permissions that are not granted, so an empty list means every
            // permission is held.
            ContextCompat.checkSelfPermission(
                this,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }

        if (deniedPermissions.isEmpty()) {
            onGranted.invoke()
        } else {
            onDenied.invoke()
        }
    }


    /**
     * Positive-button counterpart of negativeButton, with R.string.continue_button_text as the
     * default label and a no-op default handler.
     */
    fun AlertDialog.Builder.positiveButton(
        text: String = context.getString(R.string.continue_button_text),
        handleClick: (dialogInterface: DialogInterface) -> Unit = {}
    ) {
        this.apply {
            setPositiveButton(text) { dialogInterface, _ ->
                handleClick(dialogInterface)
            }
            setPositiveButton(text) { dialogInterface, _ ->
                handleClick(dialogInterface)
            }
        }
    }

    /**
     * Classifies by extension alone, using Guava's Files.getFileExtension: the text after the last
     * dot of the name, or empty if there is none. For example, 'clip.mp4' passes only if 'mp4' is
     * listed in Constants.VIDEO_EXTENSIONS. The comparison is exact, so case must match the
     * entries in the constant lists.
     */
    fun isValidFileType(filename: String): Boolean {
        val extension = Files.getFileExtension(filename)
        return extension in Constants.IMAGE_EXTENSIONS ||
                extension in Constants.VIDEO_EXTENSIONS ||
                extension in Constants.PDF_EXTENSIONS
    }


    /**
     * Normalises a timestamp to millisecond precision. Two strict patterns are tried in order,
     * milliseconds first and then seconds only, and the first match is re-formatted with the
     * millisecond pattern. An input ending in ':05' with no fraction fails the first pattern,
     * matches the second, and comes back ending in ':05.000'. Null or blank input gives null, and
     * input matching neither pattern is returned unchanged.
     */
    fun formatDate(dateStr: String?): String? {
        if (dateStr.isNullOrBlank()) return null

        val inputFormats = listOf(
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).apply { isLenient = false },
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).apply { isLenient = false }

        )

        // The output always carries milliseconds, whichever input pattern matched.
        val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())

        for (format in inputFormats) {
            try {
                val date = format.parse(dateStr) ?: continue
                return outputFormat.format(date)
            } catch (_: Exception) {}
        }

        return dateStr // fallback in case of total failure
    }

    /**
     * Steps in decimal units of 1000, not 1024, and stops at TB, so larger sizes stay in TB.
     * Example: 1,500,000 bytes is divided twice to 1.5 and printed as '1.50 MB', with the decimal
     * separator taken from the default locale. Zero and negative sizes short-circuit to '0 B'.
     */
    fun formatSize(size: Long): String {
        if (size <= 0L) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unitIndex = 0
        while (value >= 1000.0 && unitIndex < units.size - 1) {
            value /= 1000
            unitIndex++
        }
        return String.format(Locale.getDefault(), "%.2f %s", value, units[unitIndex])
    }


    /**
     * Compares element by element, in order, using equals. Sizes are checked first because zip
     * stops at the shorter list and would otherwise report a prefix as equal. Two empty lists
     * count as equal.
     */
    fun <T> isArrayListEquals(list1: List<T>, list2: List<T>): Boolean {
        if (list1.size != list2.size) return false

        return list1.zip(list2).all { (first, second) -> first == second }
    }




    /**
     * Drops the query, then the fragment, then takes the segment after the last slash, so
     * '.../media/a.mp4?x=1' gives 'a.mp4'. When the URL ends in a slash, that segment is blank and
     * the whole cleaned string is returned instead. A string without any slash comes back as it
     * is, minus query and fragment.
     */
    fun String.getFileNameFromUrl(): String {
        val withoutQuery = this.substringBefore('?')
        val cleanUrl = withoutQuery.substringBefore('#')
        val lastPart = cleanUrl.substringAfterLast('/')
        return if (lastPart.isNotBlank()) lastPart else cleanUrl
    }

    /**
     * Visibility shortcuts: GONE removes the view from layout, while INVISIBLE hides it but keeps
     * its space.
     */
    fun View.makeGone() = run { visibility = View.GONE }

    fun View.makeVisible() = run { visibility = View.VISIBLE }

    fun View.makeInvisible() = run { visibility = View.INVISIBLE }

    /**
     * Moves the time of day in oldDate onto today's date and returns it in the same millisecond
     * pattern. Both calendars use the zone from OctopusApp.currentTimeZoneId, so the hour read
     * from oldDate is the one written onto today. A string that does not match the pattern makes
     * parse throw to the caller.
     */
    fun applyOldTimeToToday(oldDate: String): String {
        val timeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            .setCurrentTimeZone()

        val oldTimeFmt = timeFormat.parse(oldDate)

        val oldTimeCal = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))
        oldTimeFmt?.let {
            oldTimeCal.time = it
        }

        val todayCal = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))
        val hour = oldTimeCal[Calendar.HOUR_OF_DAY]
        val minute = oldTimeCal[Calendar.MINUTE]
        val second = oldTimeCal[Calendar.SECOND]
        // Only hour, minute and second are overwritten. The millisecond field keeps the value from
        // the moment todayCal was created, not the one from oldDate.
        todayCal[Calendar.HOUR_OF_DAY] = hour
        todayCal[Calendar.MINUTE] = minute
        todayCal[Calendar.SECOND] = second


        return timeFormat.format(todayCal.time)
    }

    /**
     * Inflates a layout as if the screen had the orientation chosen in UpdateSettingsState rather
     * than the real one. 'deg_0' and 'deg_180' count as landscape, and any other value counts as
     * portrait. A copy of the current configuration with the forced orientation builds the
     * context, so orientation-qualified resources are picked to match. attachToRoot is false, so
     * the caller must add the returned view itself.
     */
    fun inflateWithOrientation(
        inflater: LayoutInflater,
        container: ViewGroup?,
        layoutId: Int
    ): View {
        val isLandscape = UpdateSettingsState.orientation == "deg_0" ||
                UpdateSettingsState.orientation == "deg_180"

        val config = Configuration(inflater.context.resources.configuration).apply {
            orientation =
                if (isLandscape) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT
        }

        // Wrap the context with new config
        val themedContext = ContextThemeWrapper(
            inflater.context.createConfigurationContext(config),
            R.style.Theme_Octopus
        )

        // The cloned inflater resolves layouts and resources through the wrapped context instead
        // of the original one.
        val forcedInflater = inflater.cloneInContext(themedContext);

        return forcedInflater.inflate(layoutId, container, false)
    }

    /**
     * Returns the Boolean from File.delete. If delete throws, it returns the Unit from createLog
     * instead, hence the Any type. A plain false result, such as for a missing file, is not
     * logged.
     */
    fun File.deleteSafely(): Any =
        try {
            delete()
        } catch (e: Exception) {
            createLog("MainActivity") { "Error when deleteSafely ->${e.toDetailedLogString()}" }
        }


    /**
     * Last accepted time per 'tag|message' key, in elapsedRealtime milliseconds. LRU eviction caps
     * it at 1024 keys, so a key pushed out by newer ones can log again before its 10-second window
     * ends.
     */
    private val lastLogTimes = object : LruCache<String, Long>(1024) {}
    private const val LOG_THROTTLE_MS = 10000L
    /**
     * Guards the check-then-update on lastLogTimes and the last-message fields, so two threads
     * cannot both pass the throttle for the same key.
     */
    private val logLock = Any()

    /**
     * The most recently accepted tag and message, read without the lock. An immediate repeat of
     * the same pair is dropped however much time has passed, until some other line is accepted.
     */
    @Volatile private var lastLogMessage: String? = null
    @Volatile private var lastLogTag: String? = null

    /**
     * Filters, builds a LogEntity and hands it to OctopusApp.globalLogging.captureLog. The msg
     * lambda is evaluated only inside this method, after which newlines are removed and the text
     * trimmed; null or empty text is dropped. Any Exception, including one thrown by msg, is
     * caught and sent to android.util.Log, so callers never see it.
     */
    fun createLog(
        tag: String,
        isError: Boolean = false,
        isInfo: Boolean = false,
        isCritical: Boolean = false,
        isDebug: Boolean = false,
        params: LogParams = LogParams(),
        msg: () -> String?
    ) {
        try {
            if (!params.isEnabled) return
            val message = msg()?.replace("\n", "")?.trim().orEmpty()
            if (message.isEmpty()) return

            val currentTime = android.os.SystemClock.elapsedRealtime()
            val throttleKey = "$tag|$message"

            // Fast path before locking: the same tag and message as the last accepted line is
            // dropped without any time check.
            if (message == lastLogMessage && tag == lastLogTag) return

            synchronized(logLock) {
                // Example: a key accepted at 5,000 ms is refused at 14,999 ms (9,999 ms elapsed)
                // and accepted again at 15,000 ms.
                val lastLogTime = lastLogTimes[throttleKey]
                if (lastLogTime != null && currentTime - lastLogTime < LOG_THROTTLE_MS) {
                    return
                }
                lastLogMessage = message
                lastLogTag = tag
                lastLogTimes.put(throttleKey, currentTime)
            }

            // Each set flag adds its type in a fixed order: error, info, critical, debug, notice,
            // reportable. The entity's own type is the first in the list, so isError wins over
            // isCritical when both are set. No flag at all means WARN. captureLog still receives
            // the full list.
            val logTypeList = mutableListOf<LogType>()
            if (isError) logTypeList.add(LogType.ERROR)
            if (isInfo) logTypeList.add(LogType.INFO)
            if (isCritical) logTypeList.add(LogType.CRITICAL)
            if (isDebug) logTypeList.add(LogType.DEBUG)
            if (params.isNotice) logTypeList.add(LogType.NOTICE)
            if (params.isReportable) logTypeList.add(LogType.REPORTABLE)

            if (logTypeList.isEmpty()) {
                logTypeList.add(LogType.WARN)
            }

            // The display text uses the zoned date with two spaces between date and time, and the
            // entity also stores the same Date as epoch milliseconds.
            val currentDate = getZonedDate()
            val formattedDate = SimpleDateFormat("yyyy.MM.dd'  'HH:mm:ss", Locale.getDefault())
                    .setCurrentTimeZone()
                    .format(currentDate)

            val logData = LogEntity(
                tag,
                message,
                logTypeList.firstOrNull() ?: LogType.WARN,
                formattedDate,
                params.isSingle,
                currentDate.time,
                params.thumb,
                params.eventCode
            )

            OctopusApp.globalLogging.captureLog(
                logData,
                logTypeList,
                params.level,
                params.isLimited,
                params.limitSize
            )

        } catch (err: Exception) {
            Log.e("CreateLog", "Error when create log -> ${err.toDetailedLogString()}")
        }
    }

    /**
     * The same log with the tag as receiver; logEnabled = false drops it.
     */
    fun String.createLog(logEnabled: Boolean = true, msg: () -> String?) =
        createLog(this, params = LogParams(isEnabled = logEnabled), msg = msg)

    /**
     * Collects every value and runs onCollect inside runCatching. A handler that throws anything,
     * cancellation included, only prints its stack trace, and collection goes on with the next
     * value. Exceptions raised by the upstream flow itself are not caught here.
     */
    suspend inline fun <P> Flow<P>.safeCollect(crossinline onCollect: suspend (value: P) -> Unit) {
        collect {
            runCatching {
                onCollect.invoke(it)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * Wraps Flow.catch: an upstream exception reaches onCatch with the collector as receiver, so
     * onCatch may emit fallback values. If onCatch itself throws, the error is printed and the
     * flow completes normally instead of failing. As with catch, exceptions thrown downstream
     * never reach it.
     */
    inline fun<P> Flow<P>.safeCatch(
        crossinline onCatch: suspend FlowCollector<P>.(cause: Throwable) -> Unit
    ) : Flow<P> = catch {
        runCatching {
            onCatch.invoke(this,it)
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Reads one DataStore snapshot and decodes the string under key as a JSON list of strings. A
     * missing or empty value, or the JSON literal null, yields an empty list. Malformed JSON
     * throws JsonSyntaxException to the caller. saveCommands stores its value unencoded, so it
     * must already be such a JSON array for this to read it back.
     */
    suspend fun Context.getAllCommands(key: String): List<String> {
        val preferencesKey = stringPreferencesKey(key)
        val json = dataStore.data.first()[preferencesKey]
        if (!json.isNullOrEmpty()) {
            val savedList: List<String>? = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
            return savedList ?: ArrayList()
        }
        return ArrayList()
    }

    /**
     * Overwrites whatever is stored under key with value, exactly as given.
     */
    suspend fun Context.saveCommands(key: String, value: String) {
        val preferencesKey = stringPreferencesKey(key)
        dataStore.edit { preferences ->
            preferences[preferencesKey] = value
        }
    }

    /**
     * Clears every preference except 'screen_tag'. The tag is read first; then the clear and the
     * restore happen inside one edit transaction, so readers never observe the store without it. A
     * null tag means nothing is restored.
     */
    suspend fun Context.clearDataStoreExceptScreenTag() {
        val screenTagKey = stringPreferencesKey("screen_tag")
        val screenTag = dataStore.data.first()[screenTagKey]
        dataStore.edit { preferences ->
            preferences.clear()
            if (screenTag != null) {
                preferences[screenTagKey] = screenTag
            }
        }
    }

    /**
     * Takes hour and minute from generalDate, read in the device default zone, and sets them on
     * today's zoned date with seconds and milliseconds zeroed. Example: a time of 18:45:30 becomes
     * today at 18:45:00.000. Today means the default-zone day of the instant returned by
     * getZonedDate.
     */
    fun generalTimeOnToday(generalDate : Date): Date {
        val oldTimeCal = Calendar.getInstance().apply {
            time = generalDate
        }
        val hours = oldTimeCal[Calendar.HOUR_OF_DAY]
        val minutes = oldTimeCal[Calendar.MINUTE]

        return Calendar.getInstance().apply {
            time = getZonedDate()
            set(Calendar.HOUR_OF_DAY, hours)
            set(Calendar.MINUTE, minutes)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
    }


    /**
     * Half-open range test: true when startDate <= inDate < endDate, so the end instant itself is
     * excluded. It is always false when start is after end. inDate defaults to the current zoned
     * date.
     */
    fun isInDateBetweenSelection(
        inDate: Date = getZonedDate(),
        startDate: Date,
        endDate: Date
    ): Boolean {
        return (inDate.after(startDate) || inDate == startDate) && inDate.before(endDate)
    }

    /**
     * True only when inDate is strictly before both bounds. With start <= end this is the same as
     * inDate < startDate.
     */
    fun isInDateBeforeSelection(
        inDate: Date = getZonedDate(),
        startDate: Date,
        endDate: Date
    ): Boolean {
        return inDate.before(startDate) && inDate.before(endDate)
    }

    /**
     * Strict before-test against one date, so equal instants give false. zipToLogs calls it with
     * today's midnight to select earlier days.
     */
    fun isInDateBeforeSelection(
        inDate: Date = getZonedDate(),
        date: Date
    ): Boolean {
        return inDate.before(date)
    }


    /**
     * Replaces null with the literal text "Null". Any non-null string is returned as it is.
     */
    fun String?.getOrWriteNull()
    = this ?: "Null"


    /**
     * msg is never invoked, so any work inside the lambda does not run.
     */
    fun showToastWhenDebug(ctx: Context, msg: () -> String) {
        // Intentionally left empty.
    }

    /**
     * Maps 9 through 16 onto "2" through "9" (the value minus 7). Every other Int, including 1 to
     * 8 and negatives, becomes "1". Example: 12 gives "5".
     */
    fun Int.toPartnerChannelId(): String = when (this) {
        9 -> "2"
        10 -> "3"
        11 -> "4"
        12 -> "5"
        13 -> "6"
        14 -> "7"
        15 -> "8"
        16 -> "9"
        else -> "1"
    }


    /**
     * Searches filesDir recursively for a .txt file (extension compared case-insensitively) whose
     * base name is the date formatted as yyyy-MM-dd in the default zone. Only the first match in
     * walk order is read, streamed through processLinesInChunks. When nothing matches,
     * processChunk is never called. The work runs on the IO dispatcher, and progress is logged at
     * start, on a miss and on finish.
     */
    suspend fun Context.readLogFileByDate(
        date: Date = getZonedDate(),
        processChunk: suspend (List<String>) -> Unit
    ) = withContext(Dispatchers.IO + SupervisorJob()) {
        createLog("ReadLogFileByDate") { "Starting log read for date: $date" }

        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val targetFileName = formatter.format(date)

        val targetFile = filesDir.walkTopDown().find { file ->
            file.isFile &&
                    file.extension.lowercase() == "txt" &&
                    file.nameWithoutExtension == targetFileName
        }

        if (targetFile == null) {
            createLog("ReadLogFileByDate") { "No log file found for $targetFileName" }
            return@withContext
        }

        createLog("ReadLogFileByDate") { "Reading matched log file: ${targetFile.name}" }

        targetFile.useLines { lines ->
            processLinesInChunks(lines, processChunk)
        }

        createLog("ReadLogFileByDate") { "Finished reading log file: ${targetFile.name}" }
    }

    /**
     * Non-suspending multi-day reader. It lists filesDir without recursing, keeps .txt files dated
     * inside [startDate, endDate), and streams each one through processLinesInChunksNonSuspend in
     * listFiles order. Returns null only when listFiles returns null. Any exception stops the
     * loop: it is logged, sent to processChunk as a one-line chunk, and Unit is returned.
     */
    fun Context.readLogFilesByDateRange(
        startDate: Date,
        endDate: Date,
        processChunk: (List<String>) -> Unit
    ): Unit? {
        return try {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val files = filesDir.listFiles() ?: return null
            var totalSizeKb = 0L

            for (file in files) {
                if (!isEligibleLogFile(file, startDate, endDate, formatter)) continue

                // Sizes are counted in whole KB, so a file under 1 KB adds nothing. Example: a
                // running total of 4,800 and a 300 KB file make 5,100, so the file is refused with
                // a notice line. The total is not advanced, so a later 150 KB file (total 4,950)
                // is still read.
                val newTotalSizeKb = file.length() / 1024 + totalSizeKb
                if (newTotalSizeKb >= 5000L) {
                    processChunk(listOf("Stopped processing additional files. Limit reached (5000KB)"))
                    continue
                }

                file.useLines { lines ->
                    processLinesInChunksNonSuspend(lines, processChunk)
                }
                totalSizeKb = newTotalSizeKb
            }
            Unit
        } catch (e: Exception) {
            Log.e("readLogFilesByDateRange", e.toDetailedLogString())
            processChunk(listOf(e.toDetailedLogString()))
            Unit
        }
    }


    /**
     * Limits shared by both chunkers. Each line is first cut to 10,000 characters, and a chunk is
     * flushed before it would pass 229,376 UTF-8 bytes or once it holds 200 lines.
     */
    private const val MAX_CHUNK_BYTES = 224 * 1024
    private const val MAX_CHUNK_LINES = 200
    private const val MAX_LINE_CHARS = 10_000

    /**
     * Keeps the first 10,000 characters and appends a 15-character marker, so a cut line is 10,015
     * characters long.
     */
    private fun String.truncateForLog(): String =
        if (length > MAX_LINE_CHARS) {
            take(MAX_LINE_CHARS) + "... [Truncated]"
        } else this

    // Non-suspend version
    private fun processLinesInChunksNonSuspend(
        lines: Sequence<String>,
        processChunk: (List<String>) -> Unit
    ) {
        // Sizes are measured on the already-truncated line in UTF-8 bytes. Before a line is added,
        // the chunk is flushed if it already has 200 lines or the line would push it past the byte
        // limit. Example: with 2,000-byte lines, 114 lines make 228,000 bytes and a 115th would
        // make 230,000, so the chunk flushes at 114. The non-empty check stops an empty list from
        // being flushed, even for one oversized line. Chunks are copied before clearing, so
        // receivers may keep them.
        val chunk = mutableListOf<String>()
        var chunkSizeBytes = 0L

        for (line in lines) {
            val safeLine = line.truncateForLog()
            val lineSizeBytes = safeLine.toByteArray(Charsets.UTF_8).size.toLong()
            val exceedsBytes = chunk.isNotEmpty() && (chunkSizeBytes + lineSizeBytes > MAX_CHUNK_BYTES)
            val exceedsLines = chunk.size >= MAX_CHUNK_LINES

            if (exceedsBytes || exceedsLines) {
                processChunk(chunk.toList())
                chunk.clear()
                chunkSizeBytes = 0L
            }

            chunk.add(safeLine)
            chunkSizeBytes += lineSizeBytes
        }

        if (chunk.isNotEmpty()) {
            processChunk(chunk.toList())
        }
    }



    /**
     * Accepts '.txt' names whose base parses as yyyy-MM-dd and falls inside [startDate, endDate).
     * A name that does not parse is refused.
     */
    private fun isEligibleLogFile(
        file: File,
        startDate: Date,
        endDate: Date,
        formatter: SimpleDateFormat
    ): Boolean {
        if (!file.name.endsWith(".txt")) return false
        val fileDate = runCatching { formatter.parse(file.name.removeSuffix(".txt")) }.getOrNull() ?: return false
        return isInDateBetweenSelection(fileDate, startDate, endDate)
    }

    /**
     * Suspending twin of processLinesInChunksNonSuspend, with the same limits and flush rules.
     * Only processChunk may suspend.
     */
    private suspend fun processLinesInChunks(
        lines: Sequence<String>,
        processChunk: suspend (List<String>) -> Unit
    ) {
        val chunk = mutableListOf<String>()
        var chunkSizeBytes = 0L

        for (line in lines) {
            val safeLine = line.truncateForLog()
            val lineSizeBytes = safeLine.toByteArray(Charsets.UTF_8).size.toLong()
            val exceedsBytes = chunk.isNotEmpty() && (chunkSizeBytes + lineSizeBytes > MAX_CHUNK_BYTES)
            val exceedsLines = chunk.size >= MAX_CHUNK_LINES

            if (exceedsBytes || exceedsLines) {
                processChunk(chunk.toList())
                chunk.clear()
                chunkSizeBytes = 0L
            }

            chunk.add(safeLine)
            chunkSizeBytes += lineSizeBytes
        }

        if (chunk.isNotEmpty()) {
            processChunk(chunk.toList())
        }
    }




    /**
     * Returns immediately; the work runs in fileLoggingScope. Today's dated log is read chunk by
     * chunk. Each chunk goes to a filesDir file named after getZonedDate's epoch milliseconds at
     * the moment that chunk arrives, so chunks may land in different files; logFileName ends up
     * holding the last name. With avoidOverwriting the chunk is appended, otherwise it replaces
     * the file. The outer try covers only the launch; errors while writing a chunk are logged for
     * that chunk.
     */
    fun Context.saveLogsToFile(avoidOverwriting: Boolean, onSaved: () -> Unit = {}) {
        val logsFileTag = "LOGS_FILE_SAVE"
        try {
            fileLoggingScope.launch {
                var logFileName: String? = null

                readLogFileByDate { lines ->
                    try {
                        val currentDateLong = getZonedDate().time
                        val fileName = "$currentDateLong.txt"
                        logFileName = fileName
                        val logFile = File(filesDir, fileName)

                        if (!logFile.exists()) {
                            // No new file is created for a chunk whose only line is '[]'.
                            if (lines.size == 1 && lines[0] == "[]") {
                                return@readLogFileByDate
                            }
                            withContext(Dispatchers.IO) {
                                logFile.createNewFile()
                            }
                        } else {

                            // An existing file holding any bracket-only line ('[]', '[', ']' or
                            // '[][') is left untouched and the chunk is dropped. The whole file is
                            // scanned again for every chunk.
                            if (logFile.useLines { seq ->
                                    seq.any { line ->
                                        line == "[]" ||
                                                line == "[" ||
                                                line == "]" ||
                                                line == "[]["
                                    }
                                }) {
                                return@readLogFileByDate
                            }


                        }

                        val charSink = if (avoidOverwriting) {
                            Files.asCharSink(logFile, Charset.defaultCharset(), FileWriteMode.APPEND)
                        } else {
                            Files.asCharSink(logFile, Charset.defaultCharset())
                        }

                        charSink.writeLines(lines)
                    } catch (e: Exception) {
                        createLog(logsFileTag) { e.toDetailedLogString() }
                    }
                }

                // After the last chunk, if the last target file exists, its lines are counted,
                // onSaved runs on the main thread, and a success line logs the path and count. If
                // no chunk arrived, or the last chunk created nothing, onSaved is not called.
                logFileName?.let { fileName ->
                    val logFile = File(filesDir, fileName)
                    if (logFile.exists()) {
                        logFile.useLines { seq ->
                            seq.count()
                        }.let { lineCount ->
                            withContext(Dispatchers.Main) {
                                onSaved.invoke()
                            }
                            createLog(logsFileTag) {
                                "Log file $fileName saved to storage successfully path : ${logFile.absolutePath}, lineCount: $lineCount"
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(logsFileTag, e.toDetailedLogString())
        }
    }

    /**
     * Archives every .txt in filesDir whose name parses as yyyy-MM-dd and falls strictly before
     * today's midnight. The archive is written to filesDir under zipName, overwriting any earlier
     * file of that name. The originals are deleted only if the whole archive was written without
     * an exception. Names that fail to parse are skipped through runCatching, and today's own file
     * is never included.
     */
    suspend fun zipToLogs(context: Context, zipName: String) {
        withContext(SupervisorJob() + Dispatchers.IO) {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Midnight of the current zoned date, computed by onlyDate in the default zone.
            val today = getZonedDate().onlyDate()

            // Log files of the days before today
            val logsToZip = context.filesDir.listFiles { file ->
                file.name.endsWith(".txt") &&
                        runCatching { formatter.parse(file.name.removeSuffix(".txt")) }.getOrNull()
                            ?.let { isInDateBeforeSelection(it, today) } == true
            } ?: return@withContext

            if (logsToZip.isEmpty()) return@withContext

            createLog("ZIP_ALL_LOG_FILE") {
                "Logs to be zipped:\n${logsToZip.joinToString("\n") { it.name }}"
            }

            // use closes the archive stream even when copying fails. On failure the flag is false,
            // so every source file is kept.
            val isZipSuccessful = try {
                ZipOutputStream(FileOutputStream(File(context.filesDir, zipName))).use { zip ->
                    logsToZip.forEach { file ->
                        zip.putNextEntry(ZipEntry(file.name))
                        file.inputStream().use { it.copyTo(zip) }
                        zip.closeEntry()
                    }
                }
                true
            } catch (e: Exception) {
                createLog("ZIP_ALL_LOG_FILE", isError = true) { e.toDetailedLogString() }
                false
            }

            deleteAllFiles(logsToZip, isZipSuccessful)
        }
    }

    /**
     * Stores one analytic event through AddEventUseCase, stamped with the current zoned time in
     * the millisecond pattern. The Params arguments are positional, so their order must match the
     * Params constructor. Every partner field is null when partnerAnalyticParams is null.
     */
    suspend fun sendAnalyticData(
        type  : Int,
        barcode : String? = null,
        fileName : String? = null,
        duration : Int? = null,
        compare : List<String>? = null,
        partnerAnalyticParams : PartnerAnalyticParams? = null,
        addEvent : AddEventUseCase,
    ) {
        addEvent.invoke(AnalyticEventEntity(time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).format(getZonedDate()),
            type = type,
            params = Params(
                fileName,
                barcode,
                duration,
                compare,
                partnerAnalyticParams?.bayiCode,
                partnerAnalyticParams?.channel,
                partnerAnalyticParams?.channelCode,
                partnerAnalyticParams?.startTime,
                partnerAnalyticParams?.endTime
            )
        ))
    }


    /**
     * Adds a listener that logs each media load error with its HTTP status, or 0 when the error is
     * not an InvalidResponseCodeException. A 404 adds a second, dedicated line. Because createLog
     * drops repeats, identical errors within 10 seconds appear only once.
     */
    fun ExoPlayer.addCustomAnalyticsListener(context : Context) {
        val tag = "ExoPlayer_AnalyticsListener"
        addAnalyticsListener(object : AnalyticsListener {

            override fun onLoadError(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
                error: IOException,
                wasCanceled: Boolean
            ) {
                createLog(tag, isError = true) {
                    "${error.toDetailedLogString()}  error code ${(error as? HttpDataSource.InvalidResponseCodeException)?.responseCode?:0}"
                }

                if (error is HttpDataSource.InvalidResponseCodeException && error.responseCode == 404) {
                    createLog(tag, isError = true) { "HTTP 404 - File not found" }
                }
                super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
            }
        })
    }



    /**
     * action runs every time the player enters STATE_READY, which can happen again after buffering
     * or seeking, not only on the first prepare. Every media item transition logs the URI of the
     * player's current item.
     */
    fun ExoPlayer.addPlaybackStateListener(
        onlyPrepare: Boolean,
        action: () -> Unit, restartPlayer: () -> Unit
    ) {
        addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    action.invoke()
                }

                super.onPlaybackStateChanged(state)
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                createLog("VIDEO_PLAY") {
                    "setup: ${this@addPlaybackStateListener.currentMediaItem?.localConfiguration?.uri.toString()}"
                }
                super.onMediaItemTransition(mediaItem, reason)
            }
        })
    }

    /**
     * Builds a non-cancelable dialog. setCancelable(false) comes before dialogBuilder, so the
     * block can still override it. The dialog is created but not shown.
     */
    fun alertDialog(
        context: Context,
        dialogBuilder: AlertDialog.Builder.() -> Unit
    ): Dialog {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)
        dialogBuilder.invoke(builder)
        return builder.create()
    }

    /**
     * Starts serviceClass through a one-shot AlarmManager alarm set to the current wall-clock time
     * instead of calling startService directly. Request code 0 with FLAG_UPDATE_CURRENT makes
     * repeated calls for the same class reuse one PendingIntent. FLAG_IMMUTABLE is added from API
     * 23.
     */
    fun <T> Context.startService(
        serviceClass: Class<T>,
    ) {
        val intent = Intent(applicationContext, serviceClass)

        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        if (pendingIntent != null) {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent)
        }
    }

    /**
     * Runs block and returns its value. If block throws an Exception, it logs, calls onError and
     * returns null, so a null result is ambiguous when block can itself return null. isCritical
     * selects the log type: critical by default, error when false.
     */
    fun<T> safeCriticalOperation(
            tag : String,
            isCritical : Boolean = true,
            onError : (Exception) -> Unit = {},
            block : () -> T
    ) : T? {
        return try {
            block.invoke()
        } catch (err : Exception) {
            createLog(tag, isError = !isCritical, isCritical = isCritical) { "${err.toDetailedLogString()} -> ${err.cause?.localizedMessage}" }
            onError.invoke(err)
            null
        }
    }

    /**
     * Parses strictly: date mode tries the millisecond pattern before the seconds pattern, and
     * time mode only tries HH:mm. A time-only result falls on the epoch day in the default zone.
     * Returns null when no pattern matches.
     */
    fun parseDate(dateStr: String, isDate: Boolean = true): Date? {
        val formats = if (isDate) {
            listOf(
                SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    Locale.getDefault()
                ).apply { isLenient = false },
                SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    Locale.getDefault()
                ).apply { isLenient = false }
            )
        } else {
            listOf(
                SimpleDateFormat(
                    "HH:mm",
                    Locale.getDefault()
                ).apply { isLenient = false }
            )
        }

        for (format in formats) {
            try {
                return format.parse(dateStr)
            } catch (_: Exception) {}
        }
        return null
    }

    /**
     * Returns a new Date at 00:00:00.000 on the same default-zone day; the receiver is not
     * changed.
     */
    fun Date.onlyDate(): Date {
        val calendar = Calendar.getInstance().apply {
            time = this@onlyDate
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.time
    }


    /**
     * Clears the auto-restart flag and stops RestartService, then opens this
     * package's system details screen. Any failure, such as no activity handling the intent, is
     * only logged.
     */
    fun Context.openAppSettings() {
        try {
            AutoRestartState.get().isEnabled = false
            stopService(Intent(this, RestartService::class.java))
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", packageName, null)
            }.also { startActivity(it) }
        } catch (e: Exception) {
            createLog("SettingsFragment") { "Error when openAppSettings -> ${e.toDetailedLogString()}" }
        }
    }

    fun Context.resetWebViewErrorDialogAttempt() {
        saveWebViewErrorDialogAttempt(0)
    }

    /**
     * Runs a bare 'su' command through RootUtil. The same result callback is passed to both the
     * success and failure paths, each of which first logs its outcome.
     */
    private fun stopMdmService(result: () -> Unit = {}) {
        RootUtil.executeShell("su", {
            createLog("MainActivity") { "Mdm service stopped" }
            result()
        }, {
            createLog("MainActivity") { "Mdm service not stopped" }
            result()
        })
    }

    /**
     * Calls setHideDefaultLauncher(false), whose exit steps are posted to the main looper. It then
     * runs stopMdmService and reports an empty string to result once that completes, either way.
     */
    fun Activity.exitApp(result: (String) -> Unit = {}) {
        setHideDefaultLauncher(false)
        stopMdmService {
            showToastWhenDebug(this) { "Mdm service stopped" }
            result("")
        }
    }

    /**
     * Only converts to upper case, using Kotlin's locale-independent rules; nothing else changes.
     */
    fun upperCaseWithNormalize(string: String): String = string.uppercase()

    /**
     * On the listed models, matched against Build.MODEL ignoring case, it runs a root shell
     * command: hiding the launcher3 package, or unhiding it and force-stopping this app. Its
     * output is delivered on the main thread. When unhiding fails, it opens the home screen, stops
     * RestartService and exits. On other models, hiding does nothing, and unhiding clears
     * auto-restart and posts the same exit steps, with result("") called before they run.
     */
    fun Activity.setHideDefaultLauncher(needToHide: Boolean, result: (String) -> Unit = {}) {
        val handler = Handler(Looper.getMainLooper())
        val supportedModels = listOf("YF_XXXG", "YF_023D", "RK3568_R", "QUAD-CORE A133 B6", "rockchip YF_023D")

        if (supportedModels.any { upperCaseWithNormalize(Build.MODEL) == upperCaseWithNormalize(it) }) {
            RootUtil.executeShell(
                if (needToHide) "pm hide com.android.launcher3" else "pm unhide com.android.launcher3\n am force-stop com.zentero.player",
                onSuccess = { output ->
                    handler.post {
                        result(output)
                    }
                },
                onError = { error ->
                    handler.post {
                        if (!needToHide) {
                            try {
                                val rooted = RootUtil.isDeviceRooted()
                                startActivity(
                                    Intent(Intent.ACTION_MAIN).apply {
                                        addCategory(Intent.CATEGORY_HOME)
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    }
                                )
                                stopService(
                                    Intent(
                                        this@setHideDefaultLauncher,
                                        RestartService::class.java
                                    )
                                )
                                // The root-detection result is passed as moveTaskToBack's nonRoot
                                // argument; true moves the task back even when this activity is
                                // not the task root.
                                moveTaskToBack(rooted)
                                finishAffinity()
                                exitProcess(0)
                            } catch (err: Exception) {
                                createLog("MainActivity") { err.toDetailedLogString() }
                            }
                        }
                        // Reached only when unhiding did not run the exit steps, because
                        // exitProcess ends the process and does not return.
                        result(error.toDetailedLogString())
                    }
                }
            )
            return
        }

        if (!needToHide) {
            AutoRestartState.get().isEnabled = false
            handler.post {
                try {
                    stopService(
                        Intent(
                            this,
                            RestartService::class.java
                        )
                    )
                    moveTaskToBack(RootUtil.isDeviceRooted())
                    finishAffinity()
                    exitProcess(0)
                } catch (err: Exception) {
                    createLog("MainActivity") { err.toDetailedLogString() }
                }
            }
            result("")
        }
    }

    /**
     * Deletes the files only when isZipSuccessful is true, otherwise keeping all of them. Each
     * file is handled on its own, so one failure does not stop the rest.
     */
    private fun deleteAllFiles(logFiles : Array<File>, isZipSuccessful : Boolean) {
        if(isZipSuccessful) {
            logFiles.forEach {
                try {
                    if (it.exists()) {
                        it.deleteSafely()
                    }
                } catch (err : Exception) {
                    createLog("MainActivity") { "Error when deleteAllFiles ->${err.toDetailedLogString()}" }
                }
            }
        }
    }

    private fun isStorageOver90PercentFull(): Boolean {
        val stat = StatFs(Environment.getDataDirectory().path)
        val availableBytes = stat.availableBlocksLong * stat.blockSizeLong
        val totalBytes = stat.blockCountLong * stat.blockSizeLong
        val usedBytes = totalBytes - availableBytes
        val percentUsed = (usedBytes.toDouble() / totalBytes.toDouble()) * 100

        return percentUsed > 90
    }


    /**
     * Loads the stored count, adds one, saves it and returns it. apply() writes to disk
     * asynchronously but updates the in-memory preferences at once, so an immediate reload sees
     * the new value.
     */
    fun Context.incrementWebViewErrorDialogAttempt(): Int {
        val attempts = loadWebViewErrorDialogAttempt() + 1
        saveWebViewErrorDialogAttempt(attempts)
        return attempts
    }

    /**
     * 0 when nothing has been stored yet; resetWebViewErrorDialogAttempt writes 0 back explicitly.
     */
    fun Context.loadWebViewErrorDialogAttempt(): Int {
        return getSharedPreferences("webview_error_dialog_attempt", Context.MODE_PRIVATE)
            .getInt("webview_error_dialog_attempt", 0)
    }

    fun Context.saveWebViewErrorDialogAttempt(attemptCount: Int) {
        val prefs = getSharedPreferences("webview_error_dialog_attempt", Context.MODE_PRIVATE)
        with(prefs.edit()) {
            putInt("webview_error_dialog_attempt", attemptCount)
            apply()
        }
    }

    /**
     * Same load and save pattern for 'ui_refresh_count', with its own preferences file and 0 as
     * the default.
     */
    fun Context.loadUIRefreshRetriesCount(): Int {
        return getSharedPreferences("ui_refresh_count", Context.MODE_PRIVATE).getInt("ui_refresh_count", 0)
    }

    fun Context.saveUIRefreshRetriesCount(newUIRefreshCount: Int) {
        val prefs = getSharedPreferences("ui_refresh_count", Context.MODE_PRIVATE)
        with(prefs.edit()) {
            putInt("ui_refresh_count", (newUIRefreshCount))
            apply()
        }
    }

    /**
     * Copies only the Int entries from the 'display' preferences into an insertion-ordered map,
     * ignoring other value types. withDefault makes getValue return 0 for missing keys, while
     * plain get still returns null.
     */
    fun Context.loadDisplaySizeMap(): Map<String, Int> {
        val sharedPreferences = getSharedPreferences("display", Context.MODE_PRIVATE)
        val loadedMap = LinkedHashMap<String, Int>().withDefault { 0 }
        for ((key, value) in sharedPreferences.all) {
            if (value is Int) {
                loadedMap[key] = value
            }
        }
        return loadedMap
    }

    /**
     * Adds or overwrites the given keys. Keys already stored but absent from the map are kept,
     * since nothing is removed.
     */
    fun Context.saveDisplaySizeMap(displaySizeMap: Map<String, Int>) {
        val editor = getSharedPreferences("display", Context.MODE_PRIVATE).edit()
        for ((key, value) in displaySizeMap) {
            editor.putInt(key, value)
        }
        editor.apply()
    }

    /**
     * Picks a busybox pipeline by network type: 3 reads the eth0 interface line, and every other
     * value reads wlan0. grep then keeps only colon-separated hex pairs. Shell errors are logged
     * with the command text, and an exception from starting the shell is logged as info.
     */
    fun getMacAddressWithRoot(networkType: Int)
    {
        val commandOfNetworkTypes = when(networkType)  {
            1 -> "busybox ifconfig -a | grep wlan0 | grep -o -E '([[:xdigit:]]{1,2}:){5}[[:xdigit:]]{1,2}'"
            0 -> "busybox ifconfig -a | grep wlan0 | grep -o -E '([[:xdigit:]]{1,2}:){5}[[:xdigit:]]{1,2}'"
            3 -> "busybox ifconfig -a | grep eth0 | grep -o -E '([[:xdigit:]]{1,2}:){5}[[:xdigit:]]{1,2}'"
            else -> "busybox ifconfig -a | grep wlan0 | grep -o -E '([[:xdigit:]]{1,2}:){5}[[:xdigit:]]{1,2}'"
        }
        try {
            RootUtil.executeShell(commandOfNetworkTypes, {

            }, { error ->
                createLog("MainActivity") { "$commandOfNetworkTypes -> $error" }
            })

        } catch(err : Exception) {
            createLog("MainActivity", isInfo = true) { err.toDetailedLogString() }
        }
    }


    /**
     * Drops the query and fragment, lowercases and trims, then checks for a '.pdf' ending. So
     * 'DOC.PDF?v=2' counts and null does not.
     */
    fun isPdfUrlSimple(url: String?): Boolean {
        val cleanUrl = url
            ?.substringBefore('?')
            ?.substringBefore('#')
            ?.lowercase()
            ?.trim()
            ?: return false
        return cleanUrl.endsWith(".pdf")
    }

    /**
     * Accepts only an https URI (scheme compared ignoring case) whose host is exactly the fixed
     * host or a subdomain of it. The suffix check includes the leading dot, so a host that only
     * shares the trailing letters is refused. Null, blank, scheme-less or host-less input, and any
     * parse exception, give false.
     */
    fun isValidPartnerBaseUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            val uri = url.trim().toUri()
            val scheme = uri.scheme
            val host = uri.host
            if (scheme.isNullOrBlank() || host.isNullOrBlank()) {
                false
            } else {
                scheme.equals("https", ignoreCase = true) &&
                        (host.equals("partner.example", ignoreCase = true) ||
                                host.endsWith(".partner.example", ignoreCase = true))
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Detects only malformed JSON. Any well-formed input, including an empty object or unknown
     * fields, counts as valid. Gson returns null for null or empty input without throwing, and
     * that also counts as valid.
     */
    fun isWsStateJSONValid(jsonInString: String?): Boolean {
        return try {
            Gson().fromJson(jsonInString, WsState::class.java)
            true
        } catch (e: JsonSyntaxException) {
            false
        }
    }

    /**
     * Reduces a URL to scheme and host, dropping port, user info, path, query and fragment. Null,
     * blank or unparsable input, or input lacking a scheme or host, falls back to
     * Constants.PARTNER_BASE_URL.
     */
    fun extractBaseUrl(url: String?): String {
        if (url.isNullOrBlank()) return Constants.PARTNER_BASE_URL
        return try {
            val uri = url.toUri()
            val scheme = uri.scheme
            val host = uri.host
            if (!scheme.isNullOrBlank() && !host.isNullOrBlank()) {
                "$scheme://$host"
            } else {
                Constants.PARTNER_BASE_URL
            }
        } catch (e: Exception) {
            createLog("extractBaseUrl") { "Error when extractBaseUrl -> ${e.toDetailedLogString()}" }
            Constants.PARTNER_BASE_URL
        }
    }

    /**
     * Checks isAdded first so a detached fragment gets null. An attached fragment outside a
     * navigation host still throws from findNavController.
     */
    fun Fragment.findNavControllerSafely(): NavController? =
        if (isAdded) findNavController() else null

    /**
     * Puts the text on the clipboard as plain text with an empty label, and does nothing when the
     * clipboard service is unavailable.
     */
    fun Context.copyToClipboard(text: CharSequence) {
        ContextCompat.getSystemService(this, ClipboardManager::class.java)
            ?.setPrimaryClip(ClipData.newPlainText("", text))
    }

    /**
     * Coroutine form of goAsync: the broadcast stays pending while block runs on IO, with any
     * extra context added on top. finish is called in finally, so it runs after success, failure
     * or cancellation. The scope is new and not tied to any caller.
     */
    fun BroadcastReceiver.goAsync(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Resolves to BroadcastReceiver's own member goAsync(), not this extension, because
        // members take precedence. It must be called while onReceive is running.
        val pendingResult = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO + context).launch {
            try {
                block()
            } finally {
                pendingResult.finish()
            }
        }
    }

    /**
     * Prefers the playlist screen's client, falls back to the setup screen's, and returns null
     * when neither is set.
     */
    fun getMqtt(): OctopusMqtt? =
        PlaylistViewModel.octopusMqtt ?: SetupViewModel.octopusMqtt

    /**
     * Uses the offset at the current instant, so daylight saving is included; the division drops
     * any seconds. Example: -12,600,000 ms gives -210 minutes, which becomes 3 hours 30 minutes,
     * printed 'GMT-03:30'. An unknown id resolves to GMT, giving 'GMT+00:00'.
     */
    fun getGMTOffset(timeZoneId: String): String {
        val offsetMinutes = TimeZone.getTimeZone(timeZoneId).getOffset(Date().time) / 60000
        val sign = if (offsetMinutes >= 0) "+" else "-"
        val absMinutes = abs(offsetMinutes)
        val hours = absMinutes / 60
        val minutes = absMinutes % 60
        return String.format(Locale.getDefault(), "GMT%s%02d:%02d", sign, hours, minutes)
    }

    /**
     * Encodes the text into a 512x512 QR bit matrix and paints it pixel by pixel (262,144 setPixel
     * calls) into an RGB_565 bitmap: black for set modules, white otherwise. The bitmap is shown
     * in the view, so this must run on the main thread. Encoding errors are logged and leave the
     * view unchanged.
     */
    fun generateQrCode(textToEncode: String, qrCodeImageView: ImageView) {
        try {
            val bitMatrix = QRCodeWriter().encode(textToEncode, BarcodeFormat.QR_CODE, 512, 512)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            qrCodeImageView.setImageBitmap(bitmap)
        } catch (e: Exception) {
            createLog("generateQrCode", isError = true) { "Error when generateQrCode -> ${e.toDetailedLogString()}" }
        }
    }

    /**
     * Returns a filtered, scaled copy at exactly the given size. The aspect ratio is kept only if
     * the caller's numbers keep it.
     */
    fun resizeBitmap(src: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(src, width, height, true)

    /**
     * Divides the app-available bytes on the data partition by the square of the base that
     * StorageUtil.getStorageSizeRepresentation returns for that count. If that base were 1000,
     * 2,000,000,000 bytes would give 2000.0. Any exception gives 0.0 after a critical log.
     */
    fun getAvailableStorageUsingStatFsMB(): Double {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            val availableBytes = stat.availableBlocksLong * stat.blockSizeLong
            availableBytes / StorageUtil.getStorageSizeRepresentation(availableBytes).base.toDouble().pow(2)
        } catch (e: Exception) {
            createLog("getAvailableStorageUsingStatFsMB", isCritical = true) {
                "Error when getAvailableStorageUsingStatFsMB -> ${e.toDetailedLogString()}"
            }
            0.0
        }
    }

    /**
     * Total size of the data partition divided by the cube of the StorageUtil base, one step
     * larger than the MB variants. Any exception gives 0.0.
     */
    fun getTotalStorageSizeStatFs(): Double {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            val totalBytes = stat.blockCountLong * stat.blockSizeLong
            totalBytes / StorageUtil.getStorageSizeRepresentation(totalBytes).base.toDouble().pow(3)
        } catch (e: Exception) {
            createLog("getTotalStorageSizeStatFs", isCritical = true) {
                "Error when getTotalStorageSizeStatFs -> ${e.toDetailedLogString()}"
            }
            0.0
        }
    }

    /**
     * Same total as getTotalStorageSizeStatFs, but divided by the base squared.
     */
    fun getTotalStorageSizeStatFsMB(): Double {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            val totalBytes = stat.blockCountLong * stat.blockSizeLong
            totalBytes / StorageUtil.getStorageSizeRepresentation(totalBytes).base.toDouble().pow(2)
        } catch (e: Exception) {
            createLog("getTotalStorageSizeStatFsMB", isCritical = true) {
                "Error when getTotalStorageSizeStatFsMB -> ${e.toDetailedLogString()}"
            }
            0.0
        }
    }

    /**
     * From API 26 it asks StorageStatsManager for the free bytes of the volume holding the data
     * directory, divided by the base squared. On error, or on older versions, it falls back to the
     * StatFs figure.
     */
    fun getFreeStorageSizeMB(context: Context): Double {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val storageStatsManager =
                    context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                val uuid = storageManager.getUuidForPath(Environment.getDataDirectory())
                val freeBytes = storageStatsManager.getFreeBytes(uuid)
                freeBytes / StorageUtil.getStorageSizeRepresentation(freeBytes).base.toDouble().pow(2)
            } catch (e: Exception) {
                createLog("getFreeStorageSizeMB", isCritical = true) {
                    "Error when getFreeStorageSizeMB -> ${e.toDetailedLogString()}"
                }
                getAvailableStorageUsingStatFsMB()
            }
        } else {
            getAvailableStorageUsingStatFsMB()
        }
    }

    /**
     * Total bytes of the data volume scaled by the base cubed, falling back to
     * getTotalStorageSizeStatFs on error or below API 26.
     */
    fun getTotalStorageSize(context: Context): Double {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val storageStatsManager =
                    context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                val uuid = storageManager.getUuidForPath(Environment.getDataDirectory())
                val totalBytes = storageStatsManager.getTotalBytes(uuid)
                totalBytes / StorageUtil.getStorageSizeRepresentation(totalBytes).base.toDouble().pow(3)
            } catch (e: Exception) {
                createLog("getTotalStorageSize", isCritical = true) {
                    "Error when getTotalStorageSize -> ${e.toDetailedLogString()}"
                }
                getTotalStorageSizeStatFs()
            }
        } else {
            getTotalStorageSizeStatFs()
        }
    }

    /**
     * Same as getTotalStorageSize but scaled by the base squared, with getTotalStorageSizeStatFsMB
     * as the fallback.
     */
    fun getTotalStorageSizeMB(context: Context): Double {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val storageStatsManager =
                    context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                val uuid = storageManager.getUuidForPath(Environment.getDataDirectory())
                val totalBytes = storageStatsManager.getTotalBytes(uuid)
                totalBytes / StorageUtil.getStorageSizeRepresentation(totalBytes).base.toDouble().pow(2)
            } catch (e: Exception) {
                createLog("getTotalStorageSizeMB", isCritical = true) {
                    "Error when getTotalStorageSizeMB -> ${e.toDetailedLogString()}"
                }
                getTotalStorageSizeStatFsMB()
            }
        } else {
            getTotalStorageSizeStatFsMB()
        }
    }

    /**
     * For the downloads folder, '.apk' is stripped from the name and '_<millis>_.' plus the
     * extension is added. If getFileName gave 'app.apk' and getFileExt 'apk', the result is
     * 'app_<millis>_.apk'. Up to API 29 it uses the public Downloads directory, and later the
     * app-specific one. Otherwise the plain name goes into external files, or filesDir when that
     * is null. fileInsideDirectory vets every name.
     */
    private fun Context.createTempFile(strUrl: String, onDownloadFolder: Boolean): File {
        return if (onDownloadFolder) {
            val fileName = MapperExtensions.getFileName(strUrl).removeSuffix(".apk") + "_" +
                    System.currentTimeMillis() + "_." + MapperExtensions.getFileExt(strUrl)
            if (Build.VERSION.SDK_INT <= 29) {
                fileInsideDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
            } else {
                fileInsideDirectory(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
            }
        } else {
            val directory = getExternalFilesDir(null) ?: filesDir ?: cacheDir
            fileInsideDirectory(directory, MapperExtensions.getFileName(strUrl))
        }
    }

    /**
     * Canonicalises both paths, resolving '..' and symbolic links, and requires the target to
     * start with the base plus one separator. So 'dir/x' passes, while 'dir/../x' and a sibling
     * 'dir2/x' are refused with IOException. A null directory is compared against the current
     * working directory.
     */
    private fun fileInsideDirectory(directory: File?, name: String): File {
        val file = File(directory, name)
        val basePath = (directory ?: File("")).canonicalPath
        val targetPath = file.canonicalPath
        if (!targetPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)) {
            throw IOException("File name resolves outside of target directory: $name")
        }
        return file
    }

    /**
     * Blocking download that streams strUrl into a fresh file and reports progress after every
     * read of up to 1 KiB. If the file cannot be created, the error is reported and a temp file in
     * the default temp directory is used instead. On any exception the partial file is deleted,
     * the error reported, and the same File returned, now pointing at a missing path. Must run off
     * the main thread.
     */
    fun Context.downloadFile(
        strUrl: String,
        progressHandler: DownloadProgress,
        onDownloadFolder: Boolean = false
    ): File {
        var file = createTempFile(strUrl, onDownloadFolder)
        if (file.exists()) {
            file.deleteSafely()
        }
        try {
            try {
                file.createNewFile()
            } catch (e: Exception) {
                progressHandler.onError(e)
                file = File.createTempFile(MapperExtensions.getFileName(strUrl), "temp")
            }

            val url = URL(strUrl)
            val connection: HttpURLConnection =
                if (url.protocol.lowercase(Locale.getDefault()) == "https") {
                    (url.openConnection() as HttpsURLConnection).apply {
                        sslSocketFactory = HttpsUtils.getSslSocketFactory(null, null, null)
                        // Local hosts skip the hostname check; all others use the default verifier
                        hostnameVerifier = HostnameVerifier { hostname, session ->
                            val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                            when (hostname) {
                                "localhost", "10.0.2.2", "127.0.0.1" -> true
                                else -> defaultVerifier.verify(hostname, session)
                            }
                        }
                    }
                } else {
                    url.openConnection() as HttpURLConnection
                }

            connection.requestMethod = "GET"
            // Connect and read timeouts are 100,000 ms each, that is 100 seconds.
            connection.connectTimeout = 100000
            connection.readTimeout = 100000
            connection.connect()

            // Reading continues after this report. For statuses of 400 and above, getInputStream
            // throws, which sends control to the catch below.
            if (connection.responseCode != 200) {
                progressHandler.onError(Exception("Bad server response for $strUrl: ${connection.responseCode}"))
            }

            val totalBytes = connection.contentLengthLong
            progressHandler.onDownloadProgress(0, totalBytes, 0L)

            try {
                DataInputStream(connection.inputStream).use { inputStream ->
                    val buffer = ByteArray(1024)
                    FileOutputStream(file).use { outputStream ->
                        var downloadedBytes = 0L
                        while (true) {
                            val read = inputStream.read(buffer)
                            if (read <= 0) break
                            downloadedBytes += read
                            // The percentage comes from the float division of bytes read so far
                            // by the reported length. Example: 512,000 of 1,024,000 bytes gives 50.
                            progressHandler.onDownloadProgress(
                                (if (totalBytes > 0) downloadedBytes * 100f / totalBytes else 0f).toInt(),
                                totalBytes,
                                downloadedBytes
                            )
                            outputStream.write(buffer, 0, read)
                        }
                        outputStream.flush()
                    }
                }
            } finally {
                connection.disconnect()
            }
            return file
        } catch (e: Exception) {
            // Removes whatever part of the file was written before the failure.
            file.deleteSafely()
            progressHandler.onError(e)
            return file
        }
    }
}

// The helpers above as the callers import them, from the package.

/** The MQTT client of the screen that is open (playlist first, then setup), or null. */
val mqtt: OctopusMqtt?
    get() = Extensions.getMqtt()

fun <T> Context.startService(serviceClass: Class<T>) = with(Extensions) { startService(serviceClass) }

fun Context.checkSetupPermissions(onDenied: () -> Unit, onGranted: () -> Unit) =
    with(Extensions) { checkSetupPermissions(onDenied, onGranted) }

fun Context.openAppSettings() = with(Extensions) { openAppSettings() }

fun Activity.exitApp(result: (String) -> Unit = {}) = with(Extensions) { exitApp(result) }

suspend inline fun <P> Flow<P>.safeCollect(crossinline onCollect: suspend (value: P) -> Unit) =
    with(Extensions) { safeCollect(onCollect) }

fun ExoPlayer.addCustomAnalyticsListener(context: Context) = with(Extensions) { addCustomAnalyticsListener(context) }

fun String.getGMTOffset(): String = Extensions.getGMTOffset(this)

fun String?.formatDate(): String? = Extensions.formatDate(this)

fun applyOldTimeToToday(oldDate: String): String = Extensions.applyOldTimeToToday(oldDate)

fun parseDate(dateStr: String, isDate: Boolean = true): Date? = Extensions.parseDate(dateStr, isDate)

fun isInDateBetweenSelection(inDate: Date = getZonedDate(), startDate: Date, endDate: Date): Boolean =
    Extensions.isInDateBetweenSelection(inDate, startDate, endDate)

fun isInDateBeforeSelection(inDate: Date = getZonedDate(), startDate: Date, endDate: Date): Boolean =
    Extensions.isInDateBeforeSelection(inDate, startDate, endDate)

fun isInDateBeforeSelection(inDate: Date = getZonedDate(), date: Date): Boolean =
    Extensions.isInDateBeforeSelection(inDate, date)

/** A program's start or end date ("yyyy-MM-dd'T'HH:mm:ss[.SSS]") in the app's time zone, or null. */
fun String.parseProgramDate(): Date? = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss").firstNotNullOfOrNull {
    runCatching { SimpleDateFormat(it, Locale.getDefault()).apply { isLenient = false }.setCurrentTimeZone().parse(this) }.getOrNull()
}

/** The time of day of a schedule time ("yyyy-MM-dd'T'HH:mm:ss.SSS") placed on today, or null. */
fun String.scheduleTimeToday(): Date? = runCatching {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).setCurrentTimeZone().parse(applyOldTimeToToday(this))
}.getOrNull()

/** An "HH:mm" time on the day of [now] in [zone], or null when it is not such a time. */
fun String.timeOnDay(now: Date = getZonedDate(), zone: TimeZone = appTimeZone()): Date? {
    val time = runCatching {
        SimpleDateFormat("HH:mm", Locale.getDefault()).apply { isLenient = false; timeZone = zone }.parse(this)
    }.getOrNull() ?: return null
    val timeCal = Calendar.getInstance(zone).apply { this.time = time }
    return Calendar.getInstance(zone).apply {
        this.time = now
        set(Calendar.HOUR_OF_DAY, timeCal[Calendar.HOUR_OF_DAY])
        set(Calendar.MINUTE, timeCal[Calendar.MINUTE])
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}

/** Now in the app's time zone, as "yyyy-MM-dd HH:mm:ss". */
fun getCurrentDateTimeString(): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).setCurrentTimeZone().format(getZonedDate())

/** The device's own time zone id. */
fun systemTimeZoneId(): String = TimeZone.getDefault().id

/** Whether the device's time zone is at another offset now than the app's time zone setting. */
fun isTimeZoneMismatch(): Boolean {
    val now = System.currentTimeMillis()
    return TimeZone.getDefault().getOffset(now) != appTimeZone().getOffset(now)
}
