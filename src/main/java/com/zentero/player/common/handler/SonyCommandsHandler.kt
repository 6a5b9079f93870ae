/*
 * Runs the turn-on or turn-off use case for a remote command and reports each emitted result back
 * over MQTT against the command id and topic. Success and Error send a reply, while Loading is
 * only logged. Any other topic name does nothing.
 */
package com.zentero.player.common.handler

import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.domain.usecase.remote.TurnOffCommandUseCase
import com.zentero.player.domain.usecase.remote.TurnOnCommandUseCase
import kotlinx.coroutines.flow.FlowCollector

class SonyCommandsHandler(
    private val turnOffCommandUseCase: TurnOffCommandUseCase,
    private val turnOnCommandUseCase: TurnOnCommandUseCase,
    ) {
    suspend fun processCommandSY(commandId: String, topicName: String) {
       // One collector serves both use cases, so reply behaviour is the same for each.
       val resultHandler = object : FlowCollector<NetworkResource<Unit>> {
           override suspend fun emit(value: NetworkResource<Unit>) {
               when (value) {
                   is NetworkResource.Success -> {
                       // The safe call means no reply is sent while octopusMqtt is null.
                       octopusMqtt?.makeReply(true, commandId, topicName, "Success")
                       createLog("PlaylistViewModel", isDebug = true) { "$topicName: Success" }
                   }

                   is NetworkResource.Loading -> {
                       createLog("PlaylistViewModel", isDebug = true) { "$topicName: loading" }
                   }

                   is NetworkResource.Error -> {
                       // An Error without a message still gets a failure reply, with this fixed
                       // text.
                       val errMsg = value.message ?: "Sony unknown SDK error"
                       octopusMqtt?.makeReply(false, commandId, topicName, errMsg)
                   }
               }
           }
       }
        when(topicName){
            "turn_on"-> {
                turnOnCommandUseCase().collect(resultHandler)
            }
            "turn_off"-> {
                turnOffCommandUseCase().collect(resultHandler)
            }else ->{
            //skip command
            }
        }
    }
}
