package com.zentero.player.common.logging

/**
 * The log lines not yet written to the day's log file. logsRecord is the newest line: when the
 * file already holds it, the lines were written before.
 */
class SaveLogMessageToDeviceManager {

    private val buffer = StringBuilder()

    var logsRecord: String = ""
        private set

    val logs: String
        get() = synchronized(buffer) { buffer.toString() }

    fun addLog(line: String) = synchronized(buffer) {
        buffer.append(line).append('\n')
        logsRecord = line
    }

    fun clearUserLogs() = synchronized(buffer) {
        buffer.setLength(0)
    }

    /** The lines not yet written, read and cleared at once, so no line comes between the two. */
    fun takeLogs(): String = synchronized(buffer) { buffer.toString().also { buffer.setLength(0) } }
}
