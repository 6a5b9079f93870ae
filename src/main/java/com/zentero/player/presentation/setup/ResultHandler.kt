/*
 * Turns each command result from a flow into an MQTT reply or a log line, keyed by the command id
 * and topic it was built with.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.octopusMqtt
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only the Success and Error results send a reply, so the remote side hears back exactly once per
 * finished command.
 */
internal class ResultHandler(
    private val commandId: String,
    private val topicName: String
) : FlowCollector<NetworkResource<Unit>> {
    override suspend fun emit(value: NetworkResource<Unit>) {

        when(value){
            is NetworkResource.Success -> {
                octopusMqtt?.makeReply(true,commandId,topicName,"Success")
                // The message class is passed instead of a string, so the text is built only when
                // the log actually needs it.
                createLog("SetupViewModel", success = true, message = CommandSuccessLog(topicName))
            }
            is NetworkResource.Error ->{
                // Uses a fixed fallback text when the error carries no message, so the reply is
                // never sent empty.
                octopusMqtt?.makeReply(! true, commandId, topicName, value.message ?: "Sony unknown SDK error")
            }
            is NetworkResource.Loading ->{
                // Loading is only logged and never replied to, because the command is still
                // running.
                createLog("SetupViewModel", success = true, message = CommandLoadingLog(topicName))
            }

         }
    }
}
