/*
 * Wraps an MqttAndroidClient for lift-and-learn. It connects with fixed credentials and automatic
 * reconnect, and subscribes to the scan-items topic built from
 * UpdateSettingsState.hubDeviceCodeLL. Each JSON payload arriving there becomes a HubReportDto,
 * passed to the action callback under "lift_and_learn". The callback is registered in init, so it
 * is in place before connect() runs, and each connectComplete resubscribes when the shared state
 * asks for it. disconnect() sets a volatile flag that makes connectComplete and messageArrived
 * return at once; nothing in this class resets it, so later reconnects and messages stay ignored
 * for this instance.
 */
package com.zentero.player.data.api

import com.google.gson.Gson
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.dto.HubReportDto
import com.zentero.player.domain.entity.LogParams
import info.mqtt.android.service.MqttAndroidClient
import info.mqtt.android.service.MqttTraceHandler
import io.sentry.SentryLevel
import kotlin.text.Charsets
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttClientManager(
    private val client: MqttAndroidClient,
    private val action: (actionIdentifier: String, params: Any) -> Unit
): IMqttClientManager {

    @Volatile
    private var isDisconnected = false

    val mqttCallback: MqttCallbackExtended = object : MqttCallbackExtended {
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            // Ignore once disconnect() has been called
            if (isDisconnected) {
                return
            }

            // Subscribe again once connected if needed
            if (UpdateSettingsState.isLiftAndLearnEnabled) {
                // Resubscribing needs three things: lift-and-learn enabled,
                // isNeedToSubWhenConnected set, and a non-empty code. For example, code "H1" gives
                // the scan-items prefix followed by "H1".
                val needToSub = UpdateSettingsState.isNeedToSubWhenConnected
                val codeLL = UpdateSettingsState.hubDeviceCodeLL
                if (needToSub && codeLL.isNotEmpty()) {
                    val topic = "bakelor/product/pr14/scan/items/$codeLL"
                    subscribe(topic)
                }
            }
        }

        // Only logs the loss; recovery comes from isAutomaticReconnect set in connect(), which
        // later fires connectComplete with reconnect = true.
        override fun connectionLost(cause: Throwable?) {
            createLog("LLClient", false, true, logParams = logError(), show = {
                "L&L Connection lost because: ${cause?.toDetailedLogString()}"
            })
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            // Check if we're intentionally disconnecting (set by disconnect())
            if (isDisconnected) {
                return
            }

            if (UpdateSettingsState.isLiftAndLearnEnabled) {
                // The payload is decoded as UTF-8, and a null topic or message is dropped without
                // logging.
                val payload = message?.payload?.toString(Charsets.UTF_8)
                topic ?: return
                payload ?: return

                val topicPrefix = "bakelor/product/pr14/scan/items/"
                // Any topic under the prefix is accepted, not just the one for the current code,
                // so messages from any code still subscribed are dispatched.
                if (topic.startsWith(topicPrefix)) {
                    // Both Gson parse errors and exceptions thrown by action itself land in the
                    // catch below, so neither escapes into the client's callback.
                    try {
                        action("lift_and_learn", Gson().fromJson(payload, HubReportDto::class.java))
                    } catch (e: Exception) {
                        // Log parsing error but don't crash
                        createLog("LLClient", show = {
                            "Error when message arrived -> ${e.toDetailedLogString()}"
                        })
                    }
                }
            }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            // No action needed for delivery confirmation
        }
    }

    init {
        client.setCallback(mqttCallback)
    }

    /**
     * Kết nối với Mqtt lần đầu tiên
     */
    override fun connect(success: () -> Unit) {
        // Paho units: keep-alive 30 s, connect timeout 10 s, reconnect delay capped at 2000 ms. A
        // non-clean session asks the broker to keep session state across reconnects.
        val options = MqttConnectOptions().apply {
            userName = ServiceConstants.LL_MQTT_USERNAME
            password = ServiceConstants.LL_MQTT_PASSWORD.toCharArray()
            isAutomaticReconnect = true
            keepAliveInterval = 30
            connectionTimeout = 10
            maxReconnectDelay = 2000
            isCleanSession = false
            // Ensure the MQTT client uses protocol version 3.1.1
            mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
        }

        // When already connected, nothing is sent and success is not invoked, so callers must not
        // rely on success firing on every call.
        if (!isConnected()) {
            client.connect(options, null, object : IMqttActionListener {
                // A failed connect is only logged; success is never called for it.
                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    createLog("LLClient", false, true, logParams = logError(), show = {
                        "onFailure: ${exception?.toDetailedLogString()}"
                    })
                }

                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    createLog("L&L Mqtt Connection", false, true, logParams = logSentryInformation()) { "Success connection" }
                    // The trace handler is installed only after a successful connect, so tracing
                    // during the first connect attempt goes nowhere.
                    client.setTraceCallback(object : MqttTraceHandler {
                        override fun traceDebug(message: String?) {
                            createLog("LLClient", false, true, logParams = LogParams(
                                logToFile = true, sentryLevel = SentryLevel.DEBUG
                            )) {
                                "traceDebug: $message"
                            }
                        }

                        override fun traceError(message: String?) {
                            createLog("LLClient", false, true) {
                                "traceError: $message"
                            }
                        }

                        override fun traceException(message: String?, e: Exception?) {
                            createLog("LLClient", false, true) {
                                "traceException: ${e?.toDetailedLogString()}"
                            }
                        }
                    })
                    success()
                }
            })
        }
    }

    /**
     * Ngắt kết nối với mqtt
     */
    fun disconnect() {
        try {
            // The flag is set before tearing down, so callbacks arriving mid-teardown are already
            // ignored. Clearing isNeedToSubWhenConnected stops any later connectComplete from
            // resubscribing.
            isDisconnected = true
            UpdateSettingsState.isNeedToSubWhenConnected = false
            // Resources are unregistered before disconnecting, and an exception from either step
            // is caught and logged instead of thrown.
            client.unregisterResources()
            if (client.isConnected) {
                client.disconnect()
            }
        } catch (e: Exception) {
            createLog("LLClient", show = {
                "LL disconnect error: ${e.toDetailedLogString()}"
            })
        }
    }

    /**
     * Trả về trạng thái mqtt client có connected hay không
     */
    fun isConnected(): Boolean {
        return client.isConnected
    }

    /**
     * Đăng kí topic với Mqtt
     *
     * @param topic - topic muốn subscribe
     * @param qos - QOS
     */
    override fun subscribe(topic: String, qos: Int) {
        try {
            // Completion is asynchronous; failures reported there are logged to file only, while
            // exceptions thrown synchronously by subscribe go to the catch below.
            client.subscribe(topic, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    // The current-code topic is rebuilt when the result arrives. If
                    // hubDeviceCodeLL changed meanwhile, the subscription is logged as "other"
                    // (file only) instead of as a Sentry event.
                    val curTopic = "bakelor/product/pr14/scan/items/${UpdateSettingsState.hubDeviceCodeLL}"
                    if (topic == curTopic) {
                        createLog("LLClient", false, true, logParams = logSentryEvent()) {
                            "Subscribed to $topic"
                        }
                    }
                    else {
                        createLog("LLClient", false, true, logParams = logToFile()) {
                            "Subscribed to $topic"
                        }
                    }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    createLog("LLClient", false, true, logParams = logToFile()) {
                        "Failed to subscribe $topic"
                    }
                }
            })
        } catch (e: Exception) {
            createLog("LLClient", true, show = {
                "onFailure: ${e.toDetailedLogString()}"
            })
        }
    }

    /**
     * Hủy đăng kí topic với Mqtt
     *
     * @param topic - topic muốn unsubscribe
     */
    fun unsubscribe(topic: String) {
        try {
            val curTopic = "bakelor/product/pr14/scan/items/${UpdateSettingsState.hubDeviceCodeLL}"
            // Only the topic for the current, non-empty code is unsubscribed. Any other topic is
            // silently left subscribed and not logged, and the log entry is written before the
            // call is made.
            if (topic == curTopic && UpdateSettingsState.hubDeviceCodeLL.isNotEmpty()) {
                createLog("LLClient", false, true, logParams = logSentryEvent()) {
                    "Unsubscribed to $topic"
                }
                client.unsubscribe(topic)
            }
        } catch (e: Exception) {
            createLog("LLClient", true, show = {
                "onFailure: ${e.toDetailedLogString()}"
            })
        }
    }

    companion object {
        // The lift-and-learn client's log kinds: errors and events reach Sentry, traces go to the
        // day's log file.
        private fun logError() = LogParams(isError = true, sendToSentry = true, sentryLevel = SentryLevel.ERROR)

        private fun logSentryInformation() = LogParams(sendToSentry = true, sentryLevel = SentryLevel.INFO)

        /**
         * Same as logSentryInformation, but also writes to the log file.
         */
        private fun logSentryEvent() = LogParams(sendToSentry = true, logToFile = true, sentryLevel = SentryLevel.INFO)

        private fun logToFile() = LogParams(logToFile = true)
    }
}
