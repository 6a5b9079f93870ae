/*
 * Logs the outcome of subscribing to one MQTT topic, both to file and to the server. The topic is
 * fixed when the listener is built, so each subscription needs its own listener to be reported
 * correctly.
 */
package com.zentero.player.data.api

import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.entity.LogParams
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class SubscribeListener(private val topic: String) : IMqttActionListener {

    override fun onSuccess(asyncActionToken: IMqttToken?) {
        createLog("OctopusMqtt", logFile = true, logParams = LogParams(sendToServer = true)) {
            "Subscribed to $topic"
        }
    }

    /**
     * Only the topic appears in the logged text, and the exception passed in is not recorded.
     */
    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable) {
        createLog("OctopusMqtt", logFile = true, logParams = LogParams(sendToServer = true)) {
            "Failed to subscribe $topic"
        }
    }
}
