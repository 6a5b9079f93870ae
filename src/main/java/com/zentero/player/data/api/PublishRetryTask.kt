package com.zentero.player.data.api

import kotlinx.coroutines.delay
import org.eclipse.paho.client.mqttv3.MqttMessage

/** Body of the coroutine launched to retry publish after delay when not connected. */
private suspend fun OctopusMqtt.publishAfterDelay(retryDelayMillis: Long, safeMessage: MqttMessage, topic: String, attempt: Int) {
    // Cancelling the coroutine during this delay skips the retry publish.
    delay(retryDelayMillis)
    // Each retry adds one to attempt, e.g. attempt 2 retries as 3.
    publish(topic, safeMessage, attempt + 1)
}
