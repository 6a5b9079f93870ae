/*
 * Runs as a sticky background service that holds a partial wake lock, connects to an MQTT broker
 * and listens on the device's own topic for power commands. Incoming messages go through
 * mqttCallback, which drops retained and QoS 0 messages, and then into processMqttMessage, which
 * parses the JSON into a CommandResponse and dispatches turn_off or turn_on. Each handler first
 * launches a power-state save on the IO coroutine scope and then runs a root shell command through
 * RootUtil. The result callbacks call makeReply, which publishes a status payload back on the same
 * topic. onCreate must run before the other methods, since it creates the wake lock and the client
 * that they and onDestroy use.
 */
package com.zentero.player.data.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.view.KeyEvent
import com.google.gson.Gson
import com.zentero.player.common.RootUtil
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.createReplyPayload
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.data.dto.CommandResponse
import com.zentero.player.data.repository.markAsTurnedOff
import com.zentero.player.data.repository.markAsTurnedOn
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.presentation.setup.state.DeviceRegisterState
import info.mqtt.android.service.MqttAndroidClient
import info.mqtt.android.service.MqttTraceHandler
import io.sentry.SentryLevel
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

class SignageService : Service() {

    /**
     * SupervisorJob keeps one failed save coroutine from cancelling the scope for later ones;
     * onDestroy cancels it to stop any save still running.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Null until onCreate builds it; every use goes through ?. so calls made before then do
     * nothing.
     */
    private var mqttClient: MqttAndroidClient? = null
    private lateinit var wakeLock: PowerManager.WakeLock

    override fun onCreate() {
        super.onCreate()
        wakeLock =
            (getSystemService(POWER_SERVICE) as PowerManager).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "DisplayPlayer::WakeLock"
            )
        wakeLock.apply {
            // Timeout in milliseconds: 599,400,000 ms is just under seven days, after which the
            // lock releases itself even if onDestroy never runs.
            val prolongedSpan = 599_400_000L
            acquire(prolongedSpan)
        }

        // Keep-alive is 15 s and the connect timeout is 30 s; with isCleanSession false the broker
        // keeps the session and queued QoS 1 and 2 messages for this client id across reconnects.
        val options = MqttConnectOptions().apply {
            userName = ServiceConstants.MQTT_USERNAME
            password = ServiceConstants.MQTT_PASSWORD.toCharArray()

            isAutomaticReconnect = true
            keepAliveInterval = 15
            connectionTimeout = 30
            isCleanSession = false
        }

        // A fresh random client id is made on each onCreate, so a kept broker session only carries
        // over across automatic reconnects within this instance, not across service restarts.
        mqttClient =
            MqttAndroidClient(application, ServiceConstants.MQTT_URL, "client_${UUID.randomUUID()}").apply {
                setCallback(mqttCallback)
            }

        // Connecting is asynchronous; the topic subscription happens in
        // mqttCallback.connectComplete, not here.
        mqttClient?.connect(options, null, object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                createLog(
                    "Mqtt Connection",
                    isSentry = true,
                    logParams = LogParams(forceSend = true)
                ) { "Success connection" }

                // Trace logging is installed only after the first successful connect, so traces
                // from a failed first attempt are not captured.
                mqttClient?.setTraceCallback(object :
                    MqttTraceHandler {
                    override fun traceDebug(message: String?) {
                        createLog(
                            "SignageService",
                            isSentry = true,
                            logParams = LogParams(logLevel = SentryLevel.DEBUG)
                        ) { "traceDebug: $message" }
                    }

                    override fun traceError(message: String?) {
                        createLog("SignageService", isSentry = true) {
                            "traceError: $message"
                        }
                    }

                    override fun traceException(message: String?, e: Exception?) {
                        createLog("SignageService", isSentry = true) {
                            "traceException: ${e?.toDetailedLogString()}"
                        }
                    }
                })
            }

            // Only a failure of this initial connect is logged here; later drops reach
            // connectionLost.
            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                createLog("SignageService", isSentry = true) {
                    "onFailure: ${exception?.toDetailedLogString()}"
                }
            }
        })
    }

    /**
     * The default QoS 1 matters, because messageArrived ignores QoS 0 deliveries and MQTT delivers
     * at the lower of the publish and subscribe QoS.
     */
    fun subscribe(topic: String, qos: Int = 1) {
        try {
            mqttClient?.subscribe(topic, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    createLog("SignageService", isSentry = true) { "Subscribed to $topic" }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    createLog("SignageService", isSentry = true) { "Failed to subscribe $topic" }
                }
            })
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously by subscribe; asynchronous failures go to
            // onFailure above instead.
            createLog("SignageService", isMainTag = true) { "onFailure: ${e.toDetailedLogString()}" }
        }
    }

    private fun handleTurnOff(commandId: String, command: String) {
        // The save is launched and not awaited, so the sleep key below may run before the state is
        // stored.
        savePowerState { application.markAsTurnedOff() }
        // The sleep key turns the screen off and leaves it off if it is already off.
        executeRootCommand(
            adbCommand = "input keyevent ${KeyEvent.KEYCODE_SLEEP}",
            commandId = commandId,
            command = command,
            actionLabel = "turning off",
        )
    }

    /**
     * Follows the same flow as handleTurnOff but adds a second step: once the key event succeeds
     * the device is rebooted, and the reply is sent only from the reboot result.
     */
    private fun handleTurnOn(commandId: String, command: String) {
        savePowerState { application.markAsTurnedOn() }
        // By the time this check fails, the on-state save above has already been launched.
        if (!RootUtil.isDeviceRooted()) {
            makeReply(false, commandId, command, "Device is not rooted.")
            return
        }
        RootUtil.executeShell(
            command = "input keyevent 82",
            onError = { e: Throwable ->
                createLog("SignageService", isError = true) {
                    "Failed while turning on.. ${e.toDetailedLogString()}"
                }
                makeReply(
                    isSucceed = false,
                    commandId = commandId,
                    command = command,
                    message = e.toDetailedLogString()
                )
            },
            onSuccess = { turnOnMsg: String ->
                createLog("SignageService", isSentry = true) { "Turning on.. $turnOnMsg" }
                executeRebootAfterTurnOn(
                    commandId,
                    command
                )
            },
        )
    }

    /**
     * Shared root-command path that checks for root, runs the shell command and replies with
     * success or failure. Example: actionLabel "turning off" logs "Failed while turning off.." on
     * error, or "Turning off.. <output>" on success after the first letter is capitalised.
     */
    private fun executeRootCommand(
        adbCommand: String,
        commandId: String,
        command: String,
        actionLabel: String,
    ) {
        if (!RootUtil.isDeviceRooted()) {
            makeReply(false, commandId, command, "Device is not rooted.")
            return
        }

        RootUtil.executeShell(
            command = adbCommand,
            onError = { e: Throwable ->
                createLog("SignageService", isError = true) {
                    "Failed while $actionLabel.. ${e.toDetailedLogString()}"
                }
                makeReply(
                    isSucceed = false,
                    commandId = commandId,
                    command = command,
                    message = e.toDetailedLogString()
                )
            },
            onSuccess = { msg: String ->
                createLog("SignageService", isSentry = true) {
                    "${actionLabel.replaceFirstChar { char -> char.uppercase() }}.. $msg"
                }
                makeReply(true, commandId, command)
            },
        )
    }

    /**
     * Called only from handleTurnOn's success callback, so root has already been checked.
     */
    private fun executeRebootAfterTurnOn(commandId: String, command: String) {
        RootUtil.executeShell(
            command = "reboot",
            onError = { e: Throwable ->
                createLog("SignageService", isError = true) {
                    "Failed while rebooting.. ${e.toDetailedLogString()}"
                }
                makeReply(
                    isSucceed = false,
                    commandId = commandId,
                    command = command,
                    message = e.toDetailedLogString()
                )
            },
            onSuccess = { rebootMsg: String ->
                createLog("SignageService", isSentry = true) { "Rebooting.. $rebootMsg" }
                makeReply(true, commandId, command)
            },
        )
    }

    /**
     * Malformed JSON and exceptions thrown synchronously by the handlers are logged here and get
     * no reply.
     */
    fun processMqttMessage(message: String) {
        try {
            val commandResponse = Gson().fromJson(message, CommandResponse::class.java)
            makeAnActionWithCommand(commandResponse)
        } catch (e: Exception) {
            createLog("SignageService", isMainTag = true) {
                "There is an exception: ${e.toDetailedLogString()}"
            }
        }
    }

    private fun makeAnActionWithCommand(commandResponse: CommandResponse) {
        // This log is written before the null checks, so a message without a command is logged
        // under the tag cmd_null.
        createLog("cmd_${commandResponse.command}", isSentry = true) { "Received" }
        val commandId = commandResponse.commandId ?: return
        val command = commandResponse.command ?: return

        // Commands other than turn_off and turn_on are logged as received but get no reply.
        when (command) {
            "turn_off" -> handleTurnOff(
                commandId = commandId,
                command = command,
            )

            "turn_on" -> handleTurnOn(
                commandId = commandId,
                command = command,
            )

            else -> {}
        }
    }

    private fun makeReply(
        isSucceed: Boolean,
        commandId: String,
        command: String,
        message: String? = null,
    ) {
        // update_program never gets a published reply or a completion log.
        if (command == "update_program") return
        // Replies go to the same topic the service subscribes to; because they are published at
        // QoS 0, they come back as QoS 0 deliveries and messageArrived skips them, so the service
        // never processes its own replies.
        publish(
            topic = "device_${DeviceRegisterState.SCREEN_TAG}",
            message = MqttMessage().apply {
                qos = 0
                isRetained = false
                payload = createReplyPayload(isSucceed, commandId, command, message)
            }
        )

        if (isSucceed) {
            // message is null on the success paths above, so orEmpty produces "Completed ".
            createLog("cmd_${command}", isSentry = true) {
                "Completed ${message.orEmpty()}"
            }
        } else {
            createLog("cmd_${command}", isSentry = true) {
                "Failed"
            }
        }
    }

    private fun publish(topic: String, message: MqttMessage) {
        try {
            // Does nothing when the client is null; exceptions thrown by publish are logged and
            // the reply is dropped.
            mqttClient?.publish(topic, message)
        } catch (e: Exception) {
            createLog("SignageService") {
                "Error when publish at signage service ${e.toDetailedLogString()}"
            }
        }
    }


    private fun savePowerState(action: suspend () -> Unit) {
        try {
            // The catch covers only the launch itself; the action runs later on Dispatchers.IO
            // under the SupervisorJob.
            scope.launch {
                action()
            }
        } catch (e: Exception) {
            createLog("SignageService") {
                e.toDetailedLogString()
            }
        }
    }

    private val mqttCallback = object : MqttCallbackExtended {
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            // Runs after the first connect and again after each automatic reconnect, so the
            // subscription is renewed every time.
            subscribe("device_${DeviceRegisterState.SCREEN_TAG}")
        }

        // Only logged here; isAutomaticReconnect handles recovery, and connectComplete
        // resubscribes.
        override fun connectionLost(cause: Throwable?) {
            createLog("CONNECTION_LOST", isSentry = true) {
                "Connection lost because: ${cause?.toDetailedLogString()}"
            }
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            // Retained messages are not handled as commands
            if (message?.isRetained == true) {
                createLog(
                    "SignageService",
                    isSentry = true,
                    logParams = LogParams(isThrottled = true, throttleLimit = 50)
                ) {
                    "Ignoring retained message on topic: $topic"
                }
                return
            }

            // A null message or payload is dropped; otherwise the payload is decoded as UTF-8
            // before the QoS check.
            message?.payload?.let { payload ->
                val text = String(payload, Charsets.UTF_8)
                // Only QoS 1 and 2 messages are processed
                if (message.qos != 0) {
                    processMqttMessage(text)
                }
            }
        }

        // Delivery confirmations for published replies need no handling.
        override fun deliveryComplete(token: IMqttDeliveryToken?) {}
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is not
     * used.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        super.onDestroy()

        try {
            // The client is disconnected first, and unregisterResources then releases its
            // Android-side registrations.
            mqttClient?.disconnect()
            mqttClient?.unregisterResources()
        } catch (e: Exception) {
            createLog("SignageService") {
                e.toDetailedLogString()
            }
        }

        try {
            // This is a separate try block, so a client failure above does not skip cancelling
            // pending saves and releasing the wake lock.
            job.cancel()
            wakeLock.release()
        } catch (e: Exception) {
            createLog("SignageService") {
                e.toDetailedLogString()
            }
        }
    }

    /**
     * This is a started service only; binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object
}
