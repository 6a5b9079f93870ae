/*
 * Answers a remote "logs" command by reading stored log lines and sending them back as a JSON
 * payload through the MQTT reply helper. handleLogs is the entry point: it switches to the IO
 * dispatcher and returns early unless a "logs" entry is pending in
 * OctopusMqtt.waitingRespondCommands. It then takes the date-range path when dateRange is set and
 * the single-date path otherwise. Both paths pass each list of lines the file readers hand back to
 * sendLogsReply, which wraps it in LogData. Exceptions are written to the local log under the
 * class tag and are not rethrown.
 */
package com.zentero.player.common.state

import android.content.Context
import com.google.gson.Gson
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getMqtt
import com.zentero.player.common.extensions.readLogFileByDate
import com.zentero.player.common.extensions.readLogFilesByDateRange
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.LogData
import com.zentero.player.domain.entity.LogsDateRangeEntity
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LogsCommandState(
    private val commandId: String,
    private val date: Date,
    private val dateRange: LogsDateRangeEntity? = null
) {
    private fun handleDateRangeLogs(ctx: Context) {
        // Only reached after handleLogs has checked dateRange for null; the assertion lets the
        // compiler smart-cast this private val to non-null for the lines below.
        dateRange!!

        val startDate = dateRange.startDate
        // A missing bound is reported as a failed "logs" reply carrying this command's id, and no
        // log files are read.
        if (startDate == null) {
            getMqtt()?.makeReply(
                isSucceed = false,
                commandId = commandId,
                command = "logs",
                message = "Start date not be null!"
            )
            return
        }
        val endDate = dateRange.endDate
        if (endDate == null) {
            getMqtt()?.makeReply(
                isSucceed = false,
                commandId = commandId,
                command = "logs",
                message = "End date not be null!"
            )
            return
        }
        // Each list the reader passes to this callback is sent as its own reply.
        ctx.readLogFilesByDateRange(
            startDate = startDate,
            endDate = endDate
        ) { logs ->
            sendLogsReply(logs = logs)
        }
    }

    private suspend fun handleSingleDateLogs(ctx: Context) {
        try {
            ctx.readLogFileByDate(date = date) { logs ->
                sendLogsReply(logs = logs)
                // Spaces consecutive replies 200 ms apart; because delay suspends,
                // readLogFileByDate must accept a suspending callback.
                delay(200)
            }
        } catch (e: Exception) {
            createLog(log = { e.toDetailedLogString() }, tag = "LogsCommandState")
        }
    }

    private fun sendLogsReply(logs: List<String>) {
        try {
            val logData = LogData(log = logs)
            // If getMqtt() returns null, nothing is sent and the lines are dropped without an
            // error.
            getMqtt()?.makeReplyWithPayload(
                isSucceed = true,
                commandId = commandId,
                topic = "logs",
                replyPayload = Gson().toJson(logData)
            )
        } catch (e: Exception) {
            createLog(log = { e.toDetailedLogString() }, tag = "LogsCommandState")
        }
    }

    suspend fun handleLogs(ctx: Context) = withContext(Dispatchers.IO) {
        // Does nothing unless a "logs" command is still waiting for a response.
        if (OctopusMqtt.waitingRespondCommands["logs"] == null) {
            return@withContext
        }
        try {
            if (dateRange != null) {
                handleDateRangeLogs(ctx = ctx)
            } else {
                handleSingleDateLogs(ctx = ctx)
            }
        } catch (e: Exception) {
            createLog(log = { e.toDetailedLogString() }, tag = "LogsCommandState")
        }
    }

    companion object
}
