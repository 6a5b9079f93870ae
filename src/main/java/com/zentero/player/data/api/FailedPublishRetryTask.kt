package com.zentero.player.data.api

import org.eclipse.paho.client.mqttv3.MqttMessage

/** Body of the coroutine launched to retry publish after delay when publish failed. */
internal suspend fun OctopusMqtt.retryPublishAfterFailure(retryDelayMillis: Long, safeMessage: MqttMessage, topic: String, attempt: Int) {
    // Cancelling the coroutine during this delay drops this retry.
    kotlinx.coroutines.delay(retryDelayMillis)
    // Each retry adds one to attempt, e.g. attempt 1 retries as 2.
    publish(topic, safeMessage, attempt + 1)
}
