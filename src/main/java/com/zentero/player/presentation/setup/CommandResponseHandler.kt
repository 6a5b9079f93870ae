/*
 * Routes an MQTT response to the view model only when its topic is among the commands awaiting a
 * response, passing the stored entry and the known-device flag; other topics are dropped.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.data.api.OctopusMqtt

internal class CommandResponseHandler(
    private val viewModel: SetupViewModel,
    private val isDeviceKnown: Boolean
) : (String, Any) -> Unit {
    override fun invoke(topicName: String, response: Any) {
        OctopusMqtt.waitingRespondCommands[topicName]?.let { which ->
            viewModel.handleCommand(topicName, response, which, isDeviceKnown)
        }
    }
}
