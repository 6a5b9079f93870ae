package com.zentero.player.data.api

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.validation.CustomCommandValidator
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.presentation.playlist.PlaylistViewModel

import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * MQTT messageArrived callback body: sets heartbeat flag when message contains "heartbeat" and qos 1,
 * validates and processes command when qos 2, and logs incorrect data format when validation fails.
 */
internal fun OctopusMqtt.handleArrivedMessage(message: MqttMessage?) {
    // A null message or payload ends handling with nothing logged.
    val payload = message?.payload?.let { String(it) } ?: return

    // Independent of the qos 2 branch below; only qos 1 sets the heartbeat flag.
    if (payload.contains("heartbeat") && message.qos == 1) {
        PlaylistViewModel.setHeartBeatMessageSent(true)
    }

    // Only qos 2 payloads are validated as commands; qos 0 reaches neither branch.
    if (message.qos == 2) {
        val commandValidator = CustomCommandValidator(payload)
        if (commandValidator.validateMqttMessage()) {
            processMqttMessage(payload)
        } else {
            // Invalid commands are logged with a Crashlytics report and never processed.
            createLog(
                "OctopusMqtt",
                sendCrashlytics = true,
                logParams = LogParams(
                    shouldLogEnabled = true,
                    duration = 6000
                ),
                messageProvider = IncorrectDataFormatLog
            )
        }
    }
}
