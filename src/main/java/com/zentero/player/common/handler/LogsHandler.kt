/*
 * Turns a logs command payload into a LogsCommandState and either runs it at once or hands it to a
 * caller-supplied action. Dates are parsed from the payload's fileName and optional date range
 * with the yyyy-MM-dd pattern in the default locale, and zonedDate is used when no fileName is
 * given. While PlaylistFragment reports maintenance or PDF viewer mode, the state handles itself
 * with the Application; otherwise it is wrapped in a CommandState for the action. Any exception
 * raised while parsing or dispatching is logged and answered with a failed MQTT reply.
 */
package com.zentero.player.common.handler

import android.app.Application
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.extensions.zonedDate
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.LogsCommandState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.dto.LogsCommandDto
import com.zentero.player.domain.entity.LogsDateRangeEntity
import com.zentero.player.presentation.playlist.PlaylistFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

class LogsHandler (
    private val viewModelScope: CoroutineScope,
    private val application: Application
) {
    /**
     * A response that is not a LogsCommandDto falls through with no effect and no reply.
     */
    suspend fun handleLogs(
        commandId: String,
        topicName: String,
        response: Any?,
        action: suspend (CommandState) -> Unit
    ) {
        try {
            if (response is LogsCommandDto) {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // An unparsable fileName makes parse throw ParseException, which lands in the
                // catch below.
                val fixedDate = response.fileName?.let { dateFormat.parse(it) } ?: zonedDate
                // A range with both ends null counts as absent and takes the single-date path. A
                // range with only one end set keeps the other end null in the entity.
                val dateRange = if (response.dateRange?.startDate == null && response.dateRange?.endDate == null) {
                    null
                } else response.dateRange
                if (dateRange != null) {
                    val startDate = dateRange.startDate?.let { dateFormat.parse(it) }
                    val endDate = dateRange.endDate?.let { dateFormat.parse(it) }
                    val logsDateRangeEntity = LogsDateRangeEntity(startDate = startDate, endDate = endDate)
                    if (PlaylistFragment.isMaintenance || PlaylistFragment.isPdfViewer) {
                        LogsCommandState(
                            commandId = commandId,
                            date = fixedDate,
                            dateRange = logsDateRangeEntity
                        ).handleLogs(application)
                    } else {
                        // The action runs in a new coroutine here, so this call returns before the
                        // action finishes, and exceptions thrown by the action are not caught by
                        // this try. The branch without a range awaits the action directly.
                        viewModelScope.launch {
                            action(
                                CommandState(
                                    logsCommandState = LogsCommandState(
                                        commandId = commandId,
                                        date = fixedDate,
                                        dateRange = logsDateRangeEntity
                                    )
                                )
                            )
                        }
                    }
                } else {
                    if (PlaylistFragment.isMaintenance || PlaylistFragment.isPdfViewer) {
                        LogsCommandState(
                            commandId = commandId,
                            date = fixedDate
                        ).handleLogs(application)
                    } else {
                        action(
                            CommandState(
                                logsCommandState = LogsCommandState(
                                    commandId = commandId,
                                    date = fixedDate
                                )
                            )
                        )
                    }
                }
                return
            }
        } catch (exception: Exception) {
            createLog(
                logTag = "handleLogs",
                isLogToFirebase = true
            ) { exception.toDetailedLogString() }
            // When octopusMqtt is null, no failure reply is sent. The reply uses the topic name as
            // the command.
            octopusMqtt?.makeReply(
                isSucceed = false,
                commandId = commandId,
                command = topicName,
                message = exception.toUserMessage()
            )
        }
    }
}
