/*
 * Reacts to the result of an MQTT connect attempt. On failure it logs event 2001 and reports the
 * link as down through mqtt.connectionStatus. It then waits 60 seconds on mqtt.mqttScope and calls
 * mqtt.connect again with the same success callback, so failures repeat the cycle. On success it
 * sets the shared isFirstConnectionSuccess flag, logs event 2000, sends client trace output to the
 * log, reports the link as up and then runs success.
 */
package com.zentero.player.data.api

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.domain.entity.LogParams

import info.mqtt.android.service.MqttTraceHandler

import io.sentry.SentryLevel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

// Listener của mqttClient.connect() — onSuccess đặt traceCallback + connectionStatus(true),
// onFailure log + connectionStatus(false) + thử lại sau 60s qua mqttScope.
internal class OctopusMqttConnectListener(
    private val mqtt: OctopusMqtt,
    private val success: () -> Unit,
) : IMqttActionListener {

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        createLog(
            tag = "OctopusMqtt",
            enableCrashlytics = true,
            logParams = LogParams(
                sendToSentry = true,
                writeToFile = true,
                eventCode = 2001,
            ),
            message = {
                val errorMessage = if (exception != null) {
                    // A null exception leaves the text as "onFailure: null".
                    exception.toDetailedLogString()
                } else {
                    null
                }
                "onFailure: $errorMessage"
            }
        )
        // Status goes out at once, before the 60-second wait, so observers see the outage
        // immediately.
        mqtt.connectionStatus(false, mqtt)
        // Lagi 60s
        mqtt.mqttScope.launch {
            // The wait suspends only this coroutine, not the callback thread; cancelling mqttScope
            // drops the pending retry.
            delay(60000)
            createLog(
                tag = "OctopusMqtt",
                enableCrashlytics = true,
                message = {
                    "Retrying MQTT connection..."
                }
            )
            // Because the same success is passed on, it runs after whichever later attempt
            // succeeds, and a failure there schedules another retry.
            mqtt.connect(success)
        }
    }

    override fun onSuccess(asyncActionToken: IMqttToken?) {
        // Set on every success and never cleared here.
        OctopusMqtt.isFirstConnectionSuccess = true
        createLog(
            tag = "Mqtt Connection",
            enableCrashlytics = true,
            logParams = LogParams(
                sendToSentry = true,
                sendToServer = true,
                writeToFile = true,
                eventCode = 2000,
            ),
            message = {
                "Success connection"
            }
        )
        // Set on each successful connect so the client's trace output reaches createLog under the
        // OctopusMqtt tag.
        mqtt.mqttClient.setTraceCallback(object : MqttTraceHandler {
            override fun traceDebug(message: String?) {
                createLog(
                    tag = "OctopusMqtt",
                    enableCrashlytics = true,
                    logParams = LogParams(
                        sentryLevel = SentryLevel.DEBUG,
                        writeToFile = true,
                    ),
                    message = {
                        "traceDebug: $message"
                    }
                )
            }

            override fun traceError(message: String?) {
                createLog(
                    tag = "OctopusMqtt",
                    enableCrashlytics = true,
                    message = {
                        "traceError: $message"
                    }
                )
            }

            override fun traceException(message: String?, e: Exception?) {
                createLog(
                    tag = "OctopusMqtt",
                    enableCrashlytics = true,
                    message = {
                        val errorMessage = if (e != null) {
                            e.toDetailedLogString()
                        } else {
                            null
                        }
                        "traceException: $errorMessage"
                    }
                )
            }
        })
        mqtt.connectionStatus(true, mqtt)
        // success runs last, after the trace handler is set and the status is reported as true.
        success.invoke()
    }
}
