/*
 * Sends a raw command over the socket and then collects its result, turning any exception from
 * either step into an error log and a failed MQTT reply.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.handler.VestelSocket
import com.zentero.player.common.state.octopusMqtt
import kotlin.coroutines.cancellation.CancellationException

suspend fun SetupViewModel.processCommandVL(
    command: String,
    commandId: String,
    topicName: String
) {
    try {
        VestelSocket.write(command)
        // Runs only after the write returns, so a failed write never waits for a result.
        collectCommandResultVL(commandId,topicName)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        createLog("VESTEL", isError = true, message = DetailedErrorLog(e))
        // The reply carries the user-facing text, while the log keeps the detailed form.
        octopusMqtt?.makeReply(false, commandId, topicName,e.toUserMessage())
    }
}
