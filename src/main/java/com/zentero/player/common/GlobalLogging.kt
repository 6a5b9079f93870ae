package com.zentero.player.common

import android.util.Log
import com.zentero.player.OctopusApp
import com.zentero.player.domain.entity.LogEntity
import com.zentero.player.domain.entity.LogType
import io.sentry.Sentry
import io.sentry.SentryLevel
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Where every log entry that createLog accepts ends up: logcat, the in-memory text that
 * saveLogsToFile writes to the day's log file, the notifications list (NOTICE entries) and Sentry
 * (REPORTABLE entries).
 */
class GlobalLogging {

    /** Error, critical and info entries as they are captured, for the screen that shows them as notifications. */
    val entries = MutableSharedFlow<LogEntity>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** NOTICE entries by key, shown on the Notifications page. */
    val notifications = ConcurrentHashMap<String, LogEntity>()

    /**
     * A unique entry keeps one place per key (the newest replaces it). A limited entry keeps the
     * list at [limit] entries at most, dropping the oldest.
     */
    fun captureLog(
        logEntity: LogEntity,
        logTypes: List<LogType>,
        level: SentryLevel,
        isLimited: Boolean = false,
        limit: Int = 100
    ) {
        val line = "${logEntity.time} [${logEntity.logType.type}] ${logEntity.key}: ${logEntity.record}"
        Log.println(priorityOf(logEntity.logType), logEntity.key.ifEmpty { "OctopusApp" }, logEntity.record)
        OctopusApp.saveLogMessagesManager.addLog(line)
        if (logEntity.logType in NOTIFIED) entries.tryEmit(logEntity)

        if (LogType.NOTICE in logTypes) {
            val key = if (logEntity.isUnique) logEntity.key else "${logEntity.key}|${logEntity.date}|${logEntity.record}"
            notifications[key] = logEntity
            if (isLimited) {
                notifications.entries.sortedBy { it.value.date }
                    .take((notifications.size - limit).coerceAtLeast(0))
                    .forEach { notifications.remove(it.key) }
            }
        }
        if (LogType.REPORTABLE in logTypes) {
            Sentry.captureMessage("${logEntity.key}: ${logEntity.record}", level)
        }
    }

    /** Frees the notifications list. */
    fun cleanup() {
        notifications.clear()
    }

    private fun priorityOf(type: LogType) = when (type) {
        LogType.DEBUG -> Log.DEBUG
        LogType.INFO, LogType.NOTICE, LogType.REPORTABLE -> Log.INFO
        LogType.WARN -> Log.WARN
        LogType.ERROR, LogType.CRITICAL, LogType.EMERGENCY -> Log.ERROR
    }

    companion object {
        private val NOTIFIED = setOf(LogType.ERROR, LogType.CRITICAL, LogType.INFO)

        /** Messages already logged once; add returns false for a repeat. */
        val loggedMessages: MutableSet<String> = Collections.synchronizedSet(HashSet())
    }
}
