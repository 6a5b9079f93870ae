package com.zentero.player.common.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.util.LruCache
import com.zentero.player.OctopusApp
import com.zentero.player.domain.entity.LogEntity
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.entity.LogType
import java.io.File
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Volatile because these are read outside logLock by the fast-path check.
 */
@Volatile
private var lastLogMessage: String? = null
@Volatile
private var lastLogTag: String? = null

/**
 * SupervisorJob keeps one failed save from cancelling later launches in this scope.
 */
private val fileLoggingScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


private val lastLogTimes = object : LruCache<String, Long>(1024) {}
private val logLock = Any()

/**
 * The tag, the message and each flag are also given under other names by callers; each name does
 * what it says: the error, info, warning and debug names add that type; the Sentry, Crashlytics,
 * Firebase, Firestore and remote names report the entry (REPORTABLE); the on-screen and toast names
 * show it in the notifications list (NOTICE); the file and database names write the day's log file
 * at once; isForce skips the throttle; autoInsertTimestamp puts the time in front of the message;
 * the console names print it to logcat, which every entry reaches anyway, isMainTag under the app's
 * main tag too; enabled = false drops it.
 */
@Suppress("unused")
fun createLog(
    tag: String = "",
    isError: Boolean = false,
    isInfo: Boolean = false,
    isCritical: Boolean = false,
    isDebug: Boolean = false,
    params: LogParams = LogParams(),
    logTag: String? = null,
    functionName: String? = null,
    logParams: LogParams? = null,
    logger: LogParams? = null,
    isErr: Boolean = false,
    isLogError: Boolean = false,
    error: Boolean = false,
    errorEnable: Boolean = false,
    isErrorLogEnabled: Boolean = false,
    isErrorMqttLogEnabled: Boolean = false,
    isException: Boolean = false,
    showException: Boolean = false,
    eHttpError: Boolean = false,
    info: Boolean = false,
    isEInfo: Boolean = false,
    isSuccess: Boolean = false,
    success: Boolean = false,
    isDone: Boolean = false,
    isWarning: Boolean = false,
    isWarn: Boolean = false,
    warning: Boolean = false,
    isLogWarn: Boolean = false,
    isPrintedWarningLog: Boolean = false,
    logDebug: Boolean = false,
    isVerbose: Boolean = false,
    logVerbose: Boolean = false,
    isSecondary: Boolean = false,
    isSentry: Boolean = false,
    enableCrashlytics: Boolean = false,
    shouldSendCrashlytics: Boolean = false,
    sendCrashlytics: Boolean = false,
    isLogToFirebase: Boolean = false,
    forceFirestore: Boolean = false,
    firestore: Boolean = false,
    sendToRemote: Boolean = false,
    isForceReport: Boolean = false,
    isBirdEyesThrow: Boolean = false,
    showOnScreen: Boolean = false,
    showToast: Boolean = false,
    isToast: Boolean = false,
    immediateUi: Boolean = false,
    needToSave: Boolean = false,
    isLogToFile: Boolean = false,
    logFile: Boolean = false,
    writeToFile: Boolean = false,
    alwaysSaveToDatabase: Boolean = false,
    isConsole: Boolean = false,
    writeToConsole: Boolean = false,
    isMainTag: Boolean = false,
    isForce: Boolean = false,
    autoInsertTimestamp: Boolean = false,
    enabled: Boolean = true,
    message: (() -> String?)? = null,
    logMessage: (() -> String?)? = null,
    logString: (() -> String?)? = null,
    msgBlock: (() -> String?)? = null,
    messageProvider: (() -> String?)? = null,
    getLogMessage: (() -> String?)? = null,
    log: (() -> String?)? = null,
    show: (() -> String?)? = null,
    msg: (() -> String?)? = null
) {
    try {
        val params = logParams ?: logger ?: params
        val tag = logTag ?: functionName ?: tag
        if (!enabled || !params.isEnabled) return
        val text = msg ?: message ?: logMessage ?: logString ?: msgBlock ?: messageProvider ?: getLogMessage ?: log ?: show
        // Newlines are removed so that each entry stays on one line. Blank messages are never
        // logged.
        var message = text?.invoke()?.replace("\n", "")?.trim() ?: ""
        if (message.isEmpty()) return
        if (params.includeCallerDetails) {
            Throwable().stackTrace.firstOrNull { !it.methodName.startsWith("createLog") }
                ?.let { message += " (at ${it.className}.${it.methodName}:${it.lineNumber})" }
        }
        params.maxLength?.let { message = message.take(it) }
        if (autoInsertTimestamp) message = "${System.currentTimeMillis()} $message"

        val combinedKey = params.rateLimitKey ?: "$tag|$message"

        val currentTime = SystemClock.elapsedRealtime()

        // An exact repeat of the immediately previous tag and message is dropped here without
        // taking the lock or checking any time.
        if (!isForce && message == lastLogMessage && tag == lastLogTag) return

        synchronized(logLock) {
            // The same tag and message are logged at most once every 10 seconds, or the
            // params' throttle time.
            val lastLogTime = lastLogTimes[combinedKey]
            // Uses elapsedRealtime, so wall-clock or time-zone changes do not shorten or extend
            // the window. Keys evicted from the 1024-entry cache can log again at once.
            if (!isForce && lastLogTime != null && currentTime - lastLogTime < (params.throttleMs ?: 10_000L)) {
                return
            }

            lastLogMessage = message
            lastLogTag = tag
            lastLogTimes.put(combinedKey, currentTime)
        }

        val logTypeList: ArrayList<LogType> = arrayListOf()

        if (isError || isErr || isLogError || error || errorEnable || isErrorLogEnabled || isErrorMqttLogEnabled ||
            isException || showException || eHttpError || params.isError
        ) logTypeList.add(LogType.ERROR)
        if (isInfo || info || isEInfo || isSuccess || success || isDone) logTypeList.add(LogType.INFO)
        if (isCritical) logTypeList.add(LogType.CRITICAL)
        if (isWarning || isWarn || warning || isLogWarn || isPrintedWarningLog) logTypeList.add(LogType.WARN)
        if (isDebug || logDebug || isVerbose || logVerbose || isSecondary) logTypeList.add(LogType.DEBUG)
        if (params.isNotice || showOnScreen || showToast || isToast || immediateUi) logTypeList.add(LogType.NOTICE)
        if (params.isReportable || isSentry || enableCrashlytics || shouldSendCrashlytics || sendCrashlytics ||
            isLogToFirebase || forceFirestore || firestore || sendToRemote || isForceReport || isBirdEyesThrow
        ) logTypeList.add(LogType.REPORTABLE)

        if (logTypeList.isEmpty()) {
            // Entries with no type flag set are recorded as WARN.
            logTypeList.add(LogType.WARN)
        }

        val logDate = getZonedDate()
        val sdf = SimpleDateFormat("yyyy.MM.dd'  'HH:mm:ss", Locale.getDefault())
        val textDate = sdf.setCurrentTimeZone().format(logDate)

        // The primary type follows the order in which the flags were added: ERROR, INFO, CRITICAL,
        // WARN, DEBUG, NOTICE, then REPORTABLE.
        val logEntity = LogEntity(
            key = tag,
            record = message,
            logType = logTypeList.firstOrNull() ?: LogType.WARN,
            time = textDate,
            isUnique = params.isSingle,
            date = logDate.time,
            thumb = params.thumb,
            eventCode = params.eventCode
        )
        OctopusApp.globalLogging.captureLog(
            logEntity,
            logTypeList,
            params.level,
            isLimited = params.isLimited,
            limit = params.limitSize
        )
        if (isMainTag) Log.i("OctopusApp", "$tag: $message")
        if (needToSave || isLogToFile || logFile || writeToFile || alwaysSaveToDatabase || params.saveToFile) {
            OctopusApp.appContext.saveLogsToFile(avoidOverwriting = true)
        }
    } catch (err: Exception) {
        Log.e(
            "CreateLog",
            "Error when create log -> ${err.toDetailedLogString()}",
        )
    }
}

/**
 * The same log with the tag as receiver: the first flag marks an error, logEnabled = false drops
 * it and saveToFile writes the day's log file at once.
 */
fun String.createLog(
    isError: Boolean = false,
    isWarning: Boolean = false,
    logEnabled: Boolean = true,
    saveToFile: Boolean = false,
    msg: () -> String?
) = createLog(this, isError = isError, isWarning = isWarning, enabled = logEnabled, needToSave = saveToFile, msg = msg)

/**
 * Checks whether a "<date>.txt" log file is dated within [start]..[end].
 */
fun isEligibleLogFile(file: File, start: Date, end: Date, formatter: SimpleDateFormat): Boolean {
    if (!file.name.endsWith(".txt")) return false

    val fileDateStr = file.name.removeSuffix(".txt")
    val fileDate = formatter.parse(fileDateStr) ?: return false

    val startTime = start.time
    val endTime = end.time
    val fileTime = fileDate.time

    // The range is inclusive. The parsed file date is midnight in the formatter's zone, so a start
    // later than midnight excludes that day's file.
    return fileTime in startTime..endTime
}

fun Throwable.networkErrorLogLine(endpoint: String): String =
    buildString {
        // Falls back to the given endpoint when the throwable is not an HttpException carrying a
        // request URL.
        append(requestUrlOrNull() ?: endpoint)
        append(" -> ")
        append(toDetailedLogString())
    }

/**
 * 224 KiB is 229,376 bytes.
 */
private const val LOG_CHUNK_MAX_BYTES = 224 * 1024L  // 224 KiB
private const val LOG_CHUNK_MAX_LINES = 200

/**
 * ##any Passes lines to [processChunk] in small chunks, sequentially (each chunk is processed before the next one is built)
 */
suspend fun processLinesInChunks(
    lines: Sequence<String>,
    processChunk: suspend (List<String>) -> Unit
) {
    var bytesBuff = 0L
    val linesBuff = mutableListOf<String>()

    lines.forEach { raw ->
        val clean = raw.truncateForLog()
        // The size is counted in encoded bytes, so a multibyte character counts as more than one.
        val size  = clean.toByteArray().size.toLong()

        // The non-empty check lets a single line larger than 224 KiB still form its own chunk
        // instead of flushing an empty list.
        val sizeOverflow  = bytesBuff + size > LOG_CHUNK_MAX_BYTES && linesBuff.isNotEmpty()
        // With 200 lines buffered, the 201st line first flushes those 200 and then starts the next
        // chunk.
        val countOverflow = linesBuff.size >= LOG_CHUNK_MAX_LINES

        if (sizeOverflow || countOverflow) {
            // The chunk is copied because the buffer is cleared and reused right after the
            // callback returns.
            val copy = linesBuff.toList()
            processChunk(copy)
            linesBuff.clear()
            bytesBuff = 0L
        }

        linesBuff.add(clean)
        bytesBuff += size
    }
    // Emit last part
    if (linesBuff.isNotEmpty()) {
        processChunk(linesBuff.toList())
    }
}

fun processLinesInChunksNonSuspend(
    lines: Sequence<String>,
    processChunk: (List<String>) -> Unit
) {
    var bytesBuff = 0L
    val linesBuff = mutableListOf<String>()

    lines.forEach { raw ->
        val clean = raw.truncateForLog()
        val size  = clean.toByteArray().size.toLong()

        val sizeOverflow  = bytesBuff + size > LOG_CHUNK_MAX_BYTES && linesBuff.isNotEmpty()
        val countOverflow = linesBuff.size >= LOG_CHUNK_MAX_LINES

        if (sizeOverflow || countOverflow) {
            val copy = linesBuff.toList()
            processChunk(copy)
            linesBuff.clear()
            bytesBuff = 0L
        }

        linesBuff.add(clean)
        bytesBuff += size
    }
    // Emit last part
    if (linesBuff.isNotEmpty()) {
        processChunk(linesBuff.toList())
    }
}

/**
 * ##any Reads the log file of the given date and passes its lines to [processChunk] in chunks
 */
suspend fun Context.readLogFileByDate(
    date: Date,
    processChunk: suspend (List<String>) -> Unit,
) = withContext(Dispatchers.IO + SupervisorJob()) {
    try {
        val fileName = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date) + ".txt"
        val logFile = File(filesDir, fileName)

        if (!logFile.exists()) {
            // An empty chunk tells the caller that there is no log file for this date.
            processChunk(emptyList())
            return@withContext
        }

        // Integer KB. A file of 11,264,000 bytes gives 11000 and is dropped.
        if (logFile.length() / 1024 >= 11000) { // 11 MB
            processChunk(listOf("Dropped ${logFile.name} because too big to send (${(logFile.length() / 1024)}KB)"))
            return@withContext
        }

        logFile.bufferedReader().use { reader ->
            processLinesInChunks(
                lines = reader.lineSequence(),
                processChunk = processChunk
            )
        }
    } catch (err: Exception) {
        Log.e("readLogFileByDate-catch", err.toDetailedLogString())
        processChunk(listOf(err.toDetailedLogString()))
    }
}

/**
 * ##any In retrieve logs, gather a list of log files (text) based on start date & end date
 */
fun Context.readLogFilesByDateRange(
    startDate: Date,
    endDate: Date,
    processChunk: (List<String>) -> Unit
)  {
    try {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val logFiles = filesDir.listFiles()

        if (logFiles.isNullOrEmpty()) {
            processChunk(emptyList())
            return
        }

        var totalKB = 0L
        var hasEligibleFile = false

        for (file in logFiles) {
            if (!isEligibleLogFile(file, startDate, endDate, dateFormat)) continue

            hasEligibleFile = true

            // Only files that are actually processed count towards the total
            val newTotalKB = totalKB + file.length() / 1024
            // A file that would bring the total to 5000 KB or more is skipped with a notice.
            // Later, smaller files can still be read, because the total only grows after a file is
            // read.
            if (newTotalKB >= 5000) { // 5 MB
                processChunk(listOf("Stopped processing additional files. Limit reached (5000KB)"))
                continue
            }

            file.bufferedReader().use { reader ->
                processLinesInChunksNonSuspend(
                    lines = reader.lineSequence(),
                    processChunk = processChunk
                )
            }
            totalKB = newTotalKB
        }

        // An empty chunk signals that no file fell within the range.
        if (!hasEligibleFile) {
            processChunk(emptyList())
        }

    } catch (e: Exception) {
        Log.e("readLogFilesByDateRange", e.toDetailedLogString())
        processChunk(listOf(e.toDetailedLogString()))
    }
}

/**
 * Extract request URL from Throwable
 */
fun Throwable.requestUrlOrNull(): String? =
    (this as? HttpException)
        ?.response()
        ?.raw()
        ?.request
        ?.url
        ?.toString()

/**
 * Stack trace on a single line, limited to 4000 characters.
 */
fun Throwable.toDetailedLogString(): String =
    stackTraceToString()
        .replace("\n", " ")
        .replace("\t", " -> ")
        .trim()
        .take(4000)

@Suppress("unused")
fun showToastWhenDebug(ctx: Context, msg: () -> String) {
}

/**
 * ##any Saves logs to the specific log file (day basis).
 * @param avoidOverwriting If true and the log file already exists, the logs are appended only when the current logs record is not already present in the file.
 * @param onSaved Callback flag to mark that logs are retrieved (or attempted) saved into the storage.
 */
@SuppressLint("SimpleDateFormat")
fun Context.saveLogsToFile(avoidOverwriting: Boolean, onSaved: () -> Unit = {}) {
    val context = this
    try {
        fileLoggingScope.launch {
            try {
                val trackingDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(getZonedDate())
                val file = File(context.filesDir, "$trackingDate.txt")
                var tmpFileContent = true

                // The in-memory logs are taken and cleared before the storage check, so they are
                // discarded when storage is over 90% full.
                val logText = OctopusApp.saveLogMessagesManager.takeLogs()

                if (avoidOverwriting && file.exists()) {
                    val logsRecord = OctopusApp.saveLogMessagesManager.logsRecord

                    FileReader(file).use { reader ->
                        tmpFileContent = !reader.readText().contains(logsRecord)
                    }

                }

                if (isStorageOver90PercentFull()) return@launch

                if (!file.exists()) {
                    file.createNewFile()
                }

                if (tmpFileContent) {
                    file.appendText(logText)
                }

                val today = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))
                today.time = getZonedDate()
                val dayOfMonth = today.get(Calendar.DAY_OF_MONTH)

                // On the first day of the month, the previous month is passed to zipToLogs. For
                // example, 2024-01-01 rolls back to "2023-12". Calendar.MONTH is zero-based, hence
                // the +1.
                if (dayOfMonth == 1) {
                    today.add(Calendar.MONTH, -1)
                    val month = today.get(Calendar.MONTH) + 1
                    val yearAndMonth = "${today.get(Calendar.YEAR)}-${month.toString().padStart(2, '0')}"
                    zipToLogs(context, yearAndMonth)
                }

                onSaved()
            } catch (ex: Exception) {
                // The callback also runs when saving fails, so callers are still told the attempt
                // ended.
                onSaved()
                Log.e("LOGS_FILE_SAVE", ex.toDetailedLogString())
            }
        }
    } catch (err: Exception) {
        Log.e("LOGS_FILE_SAVE", err.toDetailedLogString())
    }
}
