/*
 * Applies an LED password received as a command by storing it under LED_PASSWORD, updating the
 * copy held on MainViewModel, then replying over MQTT. Any failure is logged and answered with a
 * failure reply; no reply is sent when octopusMqtt is null.
 */
package com.zentero.player.common.handler

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.presentation.MainViewModel

import java.util.concurrent.CancellationException

suspend fun applyLedPasswordFromCommand(
    commandId: String,
    topicName: String,
    newPassword: String,
    putStringUseCase: PutStringUseCase,
    tag: String
) {
    try {
        putStringUseCase("LED_PASSWORD", newPassword)
        // This is set only after the store write returns, so a failing write leaves the in-memory
        // password unchanged.
        MainViewModel.CURRENT_LED_PASSWORD = newPassword

        octopusMqtt?.makeReply(
            isSucceed = true,
            commandId = commandId,
            command = topicName,
            message = "LED password updated"
        )

        createLog(tag, isInfo = true) { "LED password updated via update_software" }
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the general catch so that it is not reported as a failed
        // command.
        throw e
    } catch (e: Exception) {
        createLog(tag, isError = true) { e.toDetailedLogString() }
        octopusMqtt?.makeReply(
            isSucceed = false,
            commandId = commandId,
            command = topicName,
            message = e.toUserMessage()
        )
    }
}
