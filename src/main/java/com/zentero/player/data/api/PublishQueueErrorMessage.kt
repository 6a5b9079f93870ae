/*
 * Formats a message for an MqttException thrown while queueing a publish, using the exception's
 * toDetailedLogString extension for details.
 */
package com.zentero.player.data.api

import com.zentero.player.common.extensions.toDetailedLogString
import org.eclipse.paho.client.mqttv3.MqttException

private class PublishQueueErrorMessage(
    private val e: MqttException
) : () -> String {
    override fun invoke(): String =
        "Error while queueing publish: ${e.toDetailedLogString()}"
}
