/*
 * Reacts to the result of one MQTT publish attempt. Success is ignored. On failure it logs the
 * topic, attempt and exception to file and server. While attempts remain, it launches
 * retryPublishAfterFailure in the client's mqttScope with the same message, topic, delay and
 * attempt. Otherwise it logs that publishing was given up.
 */
package com.zentero.player.data.api

import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.entity.LogParams
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttMessage

class PublishFailureListener(
    private val attempt: Int,
    private val maxRetries: Int,
    private val mqtt: OctopusMqtt,
    private val topic: String,
    private val retryDelayMs: Long,
    private val message: MqttMessage
) : IMqttActionListener {

    override fun onSuccess(asyncActionToken: IMqttToken?) {}

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable) {
        createLog("OctopusMqtt", logFile = true, logParams = LogParams(sendToServer = true)) {
            FailedPublishLog(topic, attempt, exception)()
        }

        // For example, with maxRetries 3, attempt 2 schedules another retry while attempt 3 stops
        // and logs the give-up message.
        if (attempt < maxRetries) {
            mqtt.mqttScope.launch {
                mqtt.retryPublishAfterFailure(retryDelayMs, message, topic, attempt)
            }
        } else {
            createLog("OctopusMqtt", logFile = true) {
                GivingUpPublishingLog(maxRetries)()
            }
        }
    }
}
