/*
 * Keeps one MQTT session open to the broker for a screen. It turns each arrived command into a
 * call to the injected action callback and publishes replies, checksums, heartbeats and analytics
 * back. Paho callbacks set the shared connection flag and subscribe to the device topic again
 * after each connect. Commands pass through payload caching, duplicate checks and per-command
 * bookkeeping before dispatch, and replies go through the command handler, which publishes through
 * this class's retrying publish. Command bookkeeping and the screen, customer and checksum values
 * live in the companion object, so every instance in the process shares them.
 */
package com.zentero.player.data.api

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentero.player.common.ChecksumUtils
import com.zentero.player.common.NetworkConnectivityObserver
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.UpdateSourcePolicy
import com.zentero.player.common.extensions.applicationScope
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getAllCommands
import com.zentero.player.common.extensions.mapEntityToResponseList
import com.zentero.player.common.extensions.saveCommands
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.data.dto.AnalyticEventResponse
import com.zentero.player.data.dto.CommandResponse
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.data.dto.HeartBeatData
import com.zentero.player.data.dto.LogsCommandDto
import com.zentero.player.data.repository.dataStore
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.entity.UpdateSoftwareExtras
import com.zentero.player.presentation.playlist.ProgramReplyMessages
import com.zentero.player.presentation.playlist.SmartScreenTileUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import info.mqtt.android.service.MqttAndroidClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Manages the MQTT connection, processes incoming commands and publishes data to the server.
 */
class OctopusMqtt(
    private val application: Application,
    internal val mqttClient: MqttAndroidClient,
    private val screenTag: String,
    internal val mqttScope: CoroutineScope,
    private val needToReply: Boolean = true,
    internal val connectionStatus: (Boolean, OctopusMqtt) -> Unit = { _, _ -> },
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val action: (method: String, payload: Any) -> Unit
) : IMqttClientManager {

    // Held for the whole connect attempt, so two coroutines never both build options and call
    // connect on the client; connect also skips launching while it is locked.
    private val connectMutex = Mutex()

    /**
     * The MQTT callback instance used by [mqttClient].
     */
    val mqttCallback: MqttCallbackExtended = object : MqttCallbackExtended {
        // Runs for the first connect and for every automatic reconnect. Because the session is
        // clean, the broker keeps no subscriptions, so the device topic is subscribed again each
        // time.
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            isConnectedMqtt = true
            connectionStatus(true, this@OctopusMqtt)
            subscribe("device_$screenTag")
        }

        // Clears the companion-wide flag, so isConnected, isClientConnected and the connect guard
        // all see the loss, and publishing falls into its retry path.
        override fun connectionLost(cause: Throwable?) {
            createLog(
                "CONNECTION_LOST",
                isInfo = true,
                logParams = LogParams(sendToServer = true, persist = true, code = 2001)
            ) { "Connection lost: $cause" }
            isConnectedMqtt = false
            connectionStatus(false, this@OctopusMqtt)
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            // Retained messages are logged and dropped, so a message the broker replays on
            // subscribe is not run as a fresh command.
            if (message?.isRetained == true) {
                createLog(
                    "OctopusMqtt",
                    isInfo = true,
                    logParams = LogParams(persist = true, priority = 50)
                ) { "Retained message on $topic" }
                return
            }

            // Handling moves onto the injected dispatcher, so the Paho callback returns at once.
            mqttScope.launch(dispatcher) {
                handleArrivedMessage(message)
            }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
        }
    }

    init {
        // The flag lives in the companion, so constructing any instance resets it for all of them
        // until connectComplete sets it again.
        isConnectedMqtt = false
        mqttClient.setCallback(mqttCallback)
    }

    // Initialized in declaration order, after the callback is already registered. The handler gets
    // this class's publish, reads SCREEN_ID afresh on each call, and gets a way to resume saved
    // commands.
    private val commandHandler = MqttCommandHandler(
        mqttScope,
        screenTag,
        needToReply,
        { topic, msg -> publish(topic, msg) },
        WaitingCommandRemover,
        { SCREEN_ID },
        { processSavedCommands() }
    )

    // Serializes calls into mqttClient.publish. The hand-off to Paho is asynchronous, so the lock
    // covers the call only, not delivery.
    private val publishMutex = Mutex()

    /**
     * Connects to the MQTT broker through the shared connect mutex.
     */
    override fun connect(success: () -> Unit) {
        // Fast path: nothing is launched when the shared flag is already set or another connect
        // holds the mutex. A call skipped here never runs its success callback.
        if (!isConnected() && !connectMutex.isLocked) {
            mqttScope.launch {
                connectMutex.withLock {
                    // Checked again under the lock, because a connect that finished while this
                    // coroutine waited would have set the flag.
                    if (!isConnected()) {
                        // Uses automatic reconnect with a 30 s keep-alive, a 10 s connect timeout
                        // and reconnect backoff capped at 60000 ms. The clean session is why
                        // connectComplete subscribes again.
                        val mqttOptions = MqttConnectOptions().apply {
                            userName = ServiceConstants.MQTT_USERNAME
                            password = ServiceConstants.MQTT_PASSWORD.toCharArray()
                            isAutomaticReconnect = true
                            keepAliveInterval = 30
                            connectionTimeout = 10
                            maxReconnectDelay = 60000
                            isCleanSession = true
                            mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
                        }

                        if (!mqttClient.isConnected) {
                            try {
                                mqttClient.connect(mqttOptions, null, object : IMqttActionListener {
                                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                                        // success is tied to the connect token, while the shared
                                        // flag is set separately by connectComplete.
                                        success()
                                    }

                                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                                        createLog("OctopusMqtt", isInfo = true) { "Connect failed: $exception" }
                                    }
                                })
                            } catch (e: Exception) {
                                createLog("OctopusMqtt", isInfo = true) { "Connect failed: $e" }
                                // After a thrown connect exception, success runs in its own
                                // coroutine only if the client is in fact connected.
                                if (mqttClient.isConnected) {
                                    mqttScope.launch {
                                        success()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calculates and caches the checksum for the current program payload.
     */
    fun handleAndSendProgramChecksum() {
        // The cached raw payload is the one saved by saveSplitPayloadFromMessage for the last
        // update_program message.
        val rawProgram = CURRENT_RAW_PROGRAM_PAYLOAD
        val calculated = rawProgram?.let { ChecksumUtils.generateProgramChecksum(it) }
        if (calculated != null) {
            LAST_PROGRAM_CHECKSUM = calculated
        }
        // Falls back to the last checksum computed when no raw payload is cached. If neither
        // exists, sendChecksumControl receives two nulls, logs and sends nothing.
        sendChecksumControl(calculated ?: LAST_PROGRAM_CHECKSUM)
    }

    /**
     * Calculates and caches the checksum for the current settings payload.
     */
    fun handleAndSendSettingsChecksum() {
        val rawSettings = CURRENT_RAW_SETTINGS_PAYLOAD
        val calculated = rawSettings?.let { ChecksumUtils.generateSettingsChecksum(it) }
        if (calculated != null) {
            LAST_SETTINGS_CHECKSUM = calculated
        }
        // Passed by name so it fills the settings field; the program field stays null and is left
        // out of the payload.
        sendChecksumControl(settingsChecksum = calculated ?: LAST_SETTINGS_CHECKSUM)
    }

    /**
     * Returns true when the Paho client is connected, the connection flag is set and the network is online.
     */
    fun isClientConnected() = mqttClient.isConnected && isConnectedMqtt &&
          NetworkConnectivityObserver.isOnline().get()

    /**
     * Returns whether the shared MQTT connection flag is set.
     */
    fun isConnected(): Boolean = isConnectedMqtt

    /**
     * Marks a command as answered and delegates response publication to [commandHandler].
     */
    fun makeReply(
        isSucceed: Boolean,
        commandId: String,
        command: String,
        message: String? = null,
        result: DeviceResult? = null
    ) {
        // The id is recorded first, so unansweredCommand and the superseded checks see this
        // command as answered before the reply is published.
        answeredCommandIds.add(commandId)
        if (command == "update_program") {
            // An answered program gives the waiting slot back to the older program it superseded.
            val previousId = supersededPrograms.remove(commandId)
            if (previousId != null && !answeredCommandIds.contains(previousId)) {
                // replace swaps only when the slot still holds commandId. Example: program A
                // waits, B arrives and supersedes it, then B is answered before
                // acceptSupersedingProgram. The slot goes back from B to A, so A is still reported
                // as unanswered.
                waitingRespondCommands.replace("update_program", commandId, previousId)
            }
        }
        if (!isSucceed && command == "update_software") {
            // Removing the stored id lets the same update_software command pass the duplicate
            // check in processMqttMessage if it is delivered again.
            applicationScope().launch(dispatcher) {
                application.clearHandledUpdateSoftwareCommand(commandId)
            }
        }
        commandHandler.makeReply(isSucceed, commandId, command, message, result)
    }

    /**
     * Sends a structured reply with payload data.
     */
    fun makeReplyWithPayload(
        isSucceed: Boolean,
        commandId: String,
        topic: String,
        replyPayload: String? = null,
        message: String? = null
    ) {
        commandHandler.makeReplyWithPayload(isSucceed, commandId, topic, replyPayload, message)
    }

    /**
     * Sends a screenshot reply payload.
     */
    fun makeScreenshotReply(
        isSucceed: Boolean,
        commandId: String,
        screenshotBase64: String? = null,
        message: String? = null
    ) {
        commandHandler.makeScreenshotReply(isSucceed, commandId, screenshotBase64, message)
    }

    /**
     * Parses an incoming command message; an update_software command already handled is skipped.
     */
    fun processMqttMessage(message: String): Job = mqttScope.launch(dispatcher) {
        // The raw payload is cached before parsing into CommandResponse, so checksums are later
        // taken from the exact JSON received.
        saveSplitPayloadFromMessage(message)
        val response = Gson().fromJson(message, CommandResponse::class.java)
        val commandId = response.commandId
        if (response.command == "update_software" && commandId != null) {
            // Returns false when this id equals the stored last id, so a redelivered
            // update_software is logged and not run twice. Only the newest id is kept: ids
            // arriving as A, B, A run A both times.
            if (!application.markUpdateSoftwareCommandHandled(commandId)) {
                createLog("OctopusMqtt", isInfo = true) { "update_software $commandId already handled" }
                return@launch
            }
        }
        makeAnActionWithCommand(response)
    }

    /**
     * Processes saved pending commands in order until an update command is started or one is still waiting.
     */
    suspend fun processSavedCommands() {
        // Reads the commands stored under pending_commands and walks them in stored order.
        val commands = application.getAllCommands("pending_commands").toMutableList()
        if (commands.isEmpty()) return
        for (rawCommand in commands) {
            try {
                val response = Gson().fromJson(rawCommand, CommandResponse::class.java)
                // The first update_software reached is removed from the stored list and not run
                // here. The loop stops right after the removal, so the list is not changed while
                // iteration continues.
                if (response.command == "update_software") {
                    commands.remove(rawCommand)
                    application.saveCommands("pending_commands", Gson().toJson(commands.toList()))
                    break
                }
                // While any update command still waits for a reply, nothing further runs and the
                // remaining entries stay stored.
                if (ServiceConstants.UPDATE_COMMANDS.any { waitingRespondCommands.containsKey(it) }) {
                    break
                }
                saveSplitPayloadFromMessage(rawCommand)
                makeAnActionWithCommand(response)
                // After an update command starts, the loop stops, so the next entries wait for a
                // later call.
                if (response.command in ServiceConstants.UPDATE_COMMANDS) {
                    break
                }
            } catch (e: Exception) {
                createLog("OctopusMqtt") { "Processing saved command failed: $e" }
            }
        }
    }

    /**
     * Dispatches a parsed command to the appropriate action handler.
     */
    private fun makeAnActionWithCommand(commandResponse: CommandResponse) {
        if (commandResponse.command == "update_program") {
            createLog(
                "cmd_${commandResponse.command}",
                isInfo = true,
                logParams = LogParams(sendToServer = true, code = 7000)
            ) { "Program update received" }
        } else {
            createLog("cmd_${commandResponse.command}", isInfo = true) { "Command received" }
        }
        // Assigned even when screenId is null, so a command without a screen id clears the shared
        // value used in checksum messages and read by the command handler.
        SCREEN_ID = commandResponse.screenId
        try {
            // Persisted in its own coroutine. The try covers only the launch; failures inside
            // saveProfileUUID are logged there.
            commandResponse.screenId?.let { id ->
                mqttScope.launch {
                    application.saveProfileUUID(id)
                }
            }
        } catch (e: Exception) {
            createLog("OctopusMqtt") { "Saving profile UUID failed: $e" }
        }
        // A command without an id or name has still set SCREEN_ID. It gets no bookkeeping, no
        // dispatch and no reply.
        val commandId = commandResponse.commandId ?: return
        val command = commandResponse.command ?: return
        // A redelivered id counts as unanswered again from here on.
        answeredCommandIds.remove(commandId)
        // Must run before the slot is overwritten, because it reads the id currently waiting for
        // update_program.
        replySupersededProgram(command, commandId)
        // There is one slot per command name, so a newer command of the same name replaces the
        // older id. Names that match no branch below are still recorded here but get no action.
        waitingRespondCommands[command] = commandId
        when (command) {
            "update_program" -> {
                // A command with a null payload gets a failed reply through makePayloadNullReply
                // instead of reaching the action.
                commandResponse.payload?.let { payload ->
                    action(command, Gson().fromJson(payload, GetInfoResponse::class.java).apply {
                        // The customer id comes from the first item of the first section of the
                        // first scene. Both it and LATEST_SCENE_SIZE are set inside apply, so they
                        // are updated before the action sees the parsed program.
                        scenes.firstOrNull()?.layout?.sections?.firstOrNull()?.items?.firstOrNull()?.customerId
                            ?.let { updateAndPersistCustomerId(it) }
                        LATEST_SCENE_SIZE = scenes.size
                    })
                } ?: run {
                    createLog("OctopusMqtt", isError = true) { "update_program payload is null" }
                    makePayloadNullReply(commandId, command)
                }
            }

            "delete" -> {
                // The reject callback may pass a null id or name; the current commandId and
                // command are used in their place.
                UnsupportedMqttCommand.reject(commandId, command) { ok, id, cmd, message ->
                    makeReply(ok, id ?: commandId, cmd ?: command, message)
                }
            }

            "update_extension" -> {
                commandResponse.payload?.let { payload ->
                    runCatching {
                        // The payload is serialized back to a string for parsing. A thrown parse
                        // error and a null response both land in onFailure and produce a failed
                        // reply.
                        SmartScreenTileUtils.parsePersistedExtension(payload.toString(), Gson()).response
                            ?: error("Unparseable update_extension payload")
                    }.onSuccess { response ->
                        action(command, response)
                    }.onFailure { e ->
                        createLog("OctopusMqtt", isError = true) { "Invalid update_extension payload: $e" }
                        makeReply(false, commandId, command, "Invalid update_extension payload")
                    }
                } ?: run {
                    createLog("OctopusMqtt", isError = true) { "update_extension payload is null" }
                    makePayloadNullReply(commandId, command)
                }
            }

            "turn_on", "reboot", "report", "clear_storage", "reset", "turn_off", "send_screenshot" -> {
                // These commands take no payload here, and the action receives an empty string.
                action(command, "")
            }

            "logs" -> {
                commandResponse.payload?.let { payload ->
                    action(command, Gson().fromJson(payload, LogsCommandDto::class.java))
                } ?: run {
                    createLog("OctopusMqtt", isError = true) { "logs payload is null" }
                    makePayloadNullReply(commandId, command)
                }
            }

            "update_software" -> {
                handleUpdateSoftwarePayload(commandId, command, commandResponse.payload)
            }

            "update_settings" -> {
                // fromUser is set before the action runs, so code reading it during the settings
                // update sees true.
                commandResponse.payload?.let { payload ->
                    fromUser = true
                    action(command, Gson().fromJson(payload, GetSettingsResponse::class.java).apply {
                        ratio?.customerId?.let { updateAndPersistCustomerId(it) }
                    })
                } ?: run {
                    createLog("OctopusMqtt", isError = true) { "update_settings payload is null" }
                    makePayloadNullReply(commandId, command)
                }
            }
        }
    }

    /**
     * Builds update extras from an update_software payload and runs them only for a trusted source.
     */
    private fun handleUpdateSoftwarePayload(cmdId: String, cmd: String, payload: JsonObject?) {
        if (payload == null) {
            createLog("OctopusMqtt", isError = true) { "update_software payload is null" }
            makePayloadNullReply(cmdId, cmd)
            return
        }
        // Each field is read only when present and not JSON null; a missing ledCode becomes an
        // empty string.
        val mdmUrl = payload.takeIf { it.has("mdm-url") && !it.get("mdm-url").isJsonNull }
            ?.get("mdm-url")?.asString
        val url = payload.takeIf { it.has("url") && !it.get("url").isJsonNull }
            ?.get("url")?.asString
        val ledCode = payload.takeIf { it.has("ledCode") && !it.get("ledCode").isJsonNull }
            ?.get("ledCode")?.asString ?: ""
        // Precedence is ledCode, then mdm-url, then url. Example: {"url":"u","mdm-url":"m"} yields
        // url m with the flag true, while adding a non-empty ledCode yields an empty url carrying
        // the code instead.
        val extras = when {
            ledCode.isNotEmpty() -> UpdateSoftwareExtras("", false, ledCode)
            mdmUrl != null -> UpdateSoftwareExtras(mdmUrl, true)
            url != null -> UpdateSoftwareExtras(url, false)
            else -> UpdateSoftwareExtras("", false)
        }
        // Every branch, the ledCode one included, goes through this check on extras.url. A
        // rejected source gets a failed reply and never reaches the action.
        if (!UpdateSourcePolicy.isTrustedUpdateUrl(extras.url)) {
            createLog("OctopusMqtt", isWarning = true) { "Untrusted update source: ${extras.url}" }
            makeReply(false, cmdId, cmd, "Untrusted update source")
            return
        }
        action(cmd, extras)
    }

    /**
     * Publishes a message, retrying later while the client is offline.
     */
    internal fun publish(topic: String, message: MqttMessage, attempt: Int = 1) {
        val maxRetries = 3
        val retryDelayMs = 2000L
        // Integer division rounds down, so payloads up to 263167 bytes give 256 and pass. Example:
        // 300000 bytes gives 292 and is dropped at once with no retry.
        val sizeKb = message.payload.size / 1024
        if (sizeKb > 256) {
            createLog("OctopusMqtt", isError = true) { "Payload for $topic is too large: $sizeKb KB" }
            return
        }
        // Uses the strict check: the client, the shared flag and the network must all report
        // online.
        if (!isClientConnected()) {
            createLog("OctopusMqtt", isInfo = true) { "Client not connected, publish attempt $attempt" }
            // Attempts 1 and 2 are retried after 2000 ms each, and attempt 3 is the last. An
            // offline message is therefore dropped after about 4 s of waiting. Each retry runs the
            // size and connection checks again.
            if (attempt < maxRetries) {
                mqttScope.launch {
                    delay(retryDelayMs)
                    publish(topic, message, attempt + 1)
                }
            } else {
                createLog("OctopusMqtt", isInfo = true) { "Publish dropped after $maxRetries attempts" }
            }
            return
        }
        mqttScope.launch {
            publishMutex.withLock {
                try {
                    mqttClient.publish(topic, message, null, object : IMqttActionListener {
                        override fun onSuccess(asyncActionToken: IMqttToken?) {
                        }

                        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                            // A failed delivery goes back through publish with the next attempt
                            // number; a failure on attempt 3 is dropped without a log.
                            if (attempt < maxRetries) {
                                mqttScope.launch {
                                    delay(retryDelayMs)
                                    publish(topic, message, attempt + 1)
                                }
                            }
                        }
                    })
                } catch (e: MqttException) {
                    // An exception thrown by the publish call is logged and not retried, unlike a
                    // failure reported to the listener.
                    createLog(
                        "OctopusMqtt",
                        isInfo = true,
                        logParams = LogParams(persist = true)
                    ) { "Publish failed: $e" }
                }
            }
        }
    }

    /**
     * Remembers that a new update_program supersedes an older one that is still unanswered.
     */
    private fun replySupersededProgram(cmd: String, newCommandId: String) {
        if (cmd != "update_program") return
        // Nothing is recorded when no program was waiting.
        val previousId = waitingRespondCommands[cmd] ?: return
        // A redelivery of the same id, or an older program already answered, creates no mapping.
        // Example: A waits unanswered and B arrives, so B maps to A, and
        // acceptSupersedingProgram(B) later answers A.
        if (previousId != newCommandId && !answeredCommandIds.contains(previousId)) {
            createLog("OctopusMqtt", isInfo = true) { "Program $newCommandId supersedes $previousId" }
            supersededPrograms[newCommandId] = previousId
        }
    }

    private fun makePayloadNullReply(commandId: String?, command: String?) {
        // A missing id or name becomes an empty string, so makeReply still gets non-null
        // arguments.
        makeReply(false, commandId ?: "", command ?: "", "Response payload is null")
    }

    /**
     * Stores the id of an update_software command; returns false when that id was already stored.
     */
    private suspend fun Context.markUpdateSoftwareCommandHandled(commandId: String): Boolean {
        return try {
            val key = stringPreferencesKey("last_update_software_command_id")
            var isNew = false
            // The edit lambda sets isNew only when the stored id differs, so the read and the
            // write happen in one DataStore transaction.
            dataStore.edit { preferences ->
                if (preferences[key] != commandId) {
                    preferences[key] = commandId
                    isNew = true
                }
            }
            isNew
        } catch (e: Exception) {
            // Cancellation is rethrown, so the calling coroutine still stops when cancelled.
            if (e is CancellationException) throw e
            createLog("OctopusMqtt", isWarning = true) { "Marking update_software command failed: $e" }
            // On a storage error the command is treated as new, so it still runs rather than being
            // skipped.
            true
        }
    }

    /**
     * Removes the stored update_software command id after a failed execution.
     */
    private suspend fun Context.clearHandledUpdateSoftwareCommand(commandId: String) {
        try {
            val key = stringPreferencesKey("last_update_software_command_id")
            var cleared = false
            dataStore.edit { preferences ->
                if (preferences[key] == commandId) {
                    preferences.remove(key)
                    cleared = true
                }
            }
            createLog("OctopusMqtt", isInfo = true) { "update_software $commandId cleared: $cleared" }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            createLog("OctopusMqtt", isWarning = true) { "Clearing update_software command failed: $e" }
        }
    }

    // Callers here ignore the returned value. A failure is logged, not thrown, except for
    // cancellation, which is rethrown.
    private suspend fun Context.saveCustomerId(customerID: String): Any = try {
        val stringKey = stringPreferencesKey("customer_uuid")
        dataStore.edit { preferences ->
            preferences[stringKey] = customerID
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        createLog("OctopusMqtt", isWarning = true) { "Save customer ID failed: $e" }
    }

    private suspend fun Context.saveProfileUUID(profileUUID: String): Any = try {
        val stringKey = stringPreferencesKey("profile_uuid")
        dataStore.edit { preferences ->
            preferences[stringKey] = profileUUID
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        createLog("OctopusMqtt", isWarning = true) { "Save profile UUID failed: $e" }
    }

    /**
     * Caches the raw payload for program or settings so checksum generation can reuse the same source data.
     */
    private fun saveSplitPayloadFromMessage(message: String) {
        try {
            // A message that is not a JSON object throws here and is logged, and the cache is left
            // as it was.
            val json = JsonParser.parseString(message).asJsonObject
            val command = json.get("command")?.asString
            val payload = json.get("payload")
            // Only the two update commands touch the cache. A message for either one without a
            // payload field sets the cached value to null.
            when (command) {
                "update_program" -> CURRENT_RAW_PROGRAM_PAYLOAD = payload
                "update_settings" -> CURRENT_RAW_SETTINGS_PAYLOAD = payload
            }
        } catch (e: Exception) {
            createLog("OctopusMqtt", isError = true) { "Saving raw payload failed: $e" }
        }
    }

    /**
     * Updates the in-memory customer ID and persists it in the background.
     */
    private fun updateAndPersistCustomerId(id: String) {
        // The in-memory value is set at once for checksum messages. Persisting runs in the
        // background, and runCatching discards its failures.
        CUSTOMER_ID = id
        mqttScope.launch {
            runCatching { application.saveCustomerId(id) }
        }
    }

    // Sends a checksum_control message on the device topic carrying whichever checksums are given.
    // Missing customer or screen ids are sent as empty strings.
    fun sendChecksumControl(programChecksum: String? = null, settingsChecksum: String? = null) {
        if (programChecksum == null && settingsChecksum == null) {
            createLog("OctopusMqtt", isError = true) { "Checksum control with no checksums" }
            return
        }
        val rawPayload = JsonObject().apply {
            addProperty("customer_id", CUSTOMER_ID ?: "")
            addProperty("screen_id", SCREEN_ID ?: "")
            addProperty("screen_uuid", screenTag)
            addProperty("command", "checksum_control")
            val payload = JsonObject().apply {
                settingsChecksum?.let { addProperty("settings_checksum", it) }
                programChecksum?.let { addProperty("program_checksum", it) }
            }
            add("payload", payload)
        }

        val message = MqttMessage().apply {
            // Delivered with QoS 1, at least once.
            qos = 1
            payload = Gson().toJson(rawPayload).toByteArray(Charsets.UTF_8)
        }
        publish("device_$screenTag", message)
    }

    // Serializes the mapped events into one JSON message and publishes it with QoS 2 on the
    // analytics_data topic. Serialization errors are logged, and nothing is sent.
    fun sendEventData(eventEntity: List<AnalyticEventEntity>) {
        try {
            val json = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
                .adapter(AnalyticEventResponse::class.java)
                .toJson(mapEntityToResponseList(eventEntity))
            createLog("OctopusMqtt", isInfo = true) { "Sending ${eventEntity.size} events" }
            val message = MqttMessage().apply {
                qos = 2
                payload = json.toByteArray(Charsets.UTF_8)
            }
            publish("analytics_data", message)
        } catch (e: Exception) {
            createLog("OctopusMqtt", isError = true) { "Send event data failed: $e" }
        }
    }

    // A null heartbeat is only logged. Otherwise it is serialized and published with QoS 1 on the
    // same device topic the client subscribes to.
    fun sendHeartBeat(heartBeatData: HeartBeatData?) {
        try {
            heartBeatData?.let { data ->
                val json = Moshi.Builder()
                    .add(KotlinJsonAdapterFactory())
                    .build()
                    .adapter(HeartBeatData::class.java)
                    .toJson(data)
                val topic = "device_$screenTag"
                val message = MqttMessage().apply {
                    qos = 1
                    payload = json.toByteArray(Charsets.UTF_8)
                }
                publish(topic, message)
            } ?: run {
                createLog("heartbeat", isError = true) { "Heartbeat data is null" }
            }
        } catch (e: Exception) {
            createLog("heartbeat", isInfo = true) { "Heartbeat failed: $e" }
        }
    }

    fun sendLogMessage() {
    }

    fun sendScreenshot(
        isSucceed: Boolean,
        commandId: String,
        screenshotBase64: String? = null,
        message: String? = null
    ) {
        // Delegates straight to commandHandler without touching the answered or waiting
        // bookkeeping that makeReply updates.
        commandHandler.sendScreenshot(isSucceed, commandId, screenshotBase64, message)
    }

    // Failures, whether reported to the listener or thrown, are only logged. No retry happens
    // until the next connectComplete subscribes again.
    override fun subscribe(topic: String, qos: Int) {
        try {
            mqttClient.subscribe(topic, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    // no-op
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    createLog("OctopusMqtt", isError = true) { "Subscribe to $topic failed: $exception" }
                }
            })
        } catch (e: Exception) {
            createLog("OctopusMqtt", isError = true) { "Subscribe failed: $e" }
        }
    }

    /**
     * Accepts a superseding program: the older in-flight commandId is answered with a SUPERSEDED
     * outcome that names this commandId (via `by`).
     */
    fun acceptSupersedingProgram(newCommandId: String) {
        // Consumes the mapping, so a second call for the same id does nothing.
        val previousId = supersededPrograms.remove(newCommandId) ?: return
        // An older program that was already answered gets no second reply.
        if (answeredCommandIds.contains(previousId)) return
        createLog("OctopusMqtt", isInfo = true) { "Accepting superseding program $newCommandId for $previousId" }
        // Marked answered first, so unansweredCommand and replySupersededProgram no longer treat
        // the older id as waiting. This path does not go through makeReply, so the waiting slot
        // keeps the newer id.
        answeredCommandIds.add(previousId)
        commandHandler.makeSupersededReply(
            previousId,
            "update_program",
            ProgramReplyMessages.supersededMessage(newCommandId),
            DeviceResult("SUPERSEDED", mapOf("by" to newCommandId))
        )
    }

    fun unansweredCommand(topic: String): String? {
        // The argument is a command name, the key used in waitingRespondCommands. The result is
        // null when nothing of that name waits or its id was already answered.
        val commandId = waitingRespondCommands[topic] ?: return null
        return commandId.takeIf { !answeredCommandIds.contains(it) }
    }

    companion object {
        /**
         * Upper bound on how many answered ids answeredCommandIds remembers.
         */
        private const val COMMAND_ID_HISTORY_SIZE = 64

        // Command bookkeeping below is in-process and not persistent.
        // It survives an OctopusMqtt recreate, while an app process restart resets it.
        private val supersededPrograms = ConcurrentHashMap<String, String>()
        /**
         * An insertion-ordered map evicts its eldest entry once its size passes 64, and the set is
         * wrapped for synchronized access. Example: adding the 65th id drops the first one added,
         * which then counts as unanswered again. Adding an id already present does not move it.
         */
        private val answeredCommandIds: MutableSet<String> =
            Collections.synchronizedSet(Collections.newSetFromMap<String>(object : LinkedHashMap<String, Boolean>(
                ) {
                override fun removeEldestEntry(entry: MutableMap.MutableEntry<String, Boolean>?): Boolean {
                    return size > COMMAND_ID_HISTORY_SIZE
                }
            }))
        /**
         * Maps a command name to the id of the latest command of that name. In this class entries
         * are only set or swapped back, never removed.
         */
        internal var waitingRespondCommands = ConcurrentHashMap<String, String>()
        /**
         * Set to true by update_settings; its setter is private to this class.
         */
        var fromUser = false
            private set
        /**
         * Overwritten by every command that reaches dispatch, even when its screen id is null.
         */
        var SCREEN_ID: String? = null
        var SCREEN_TAG: String? = null
        var isConnectedMqtt = false
        var CUSTOMER_ID: String? = null

        /**
         * Raw payloads from the latest update_program and update_settings messages, kept so
         * checksums are computed from the JSON as received.
         */
        private var CURRENT_RAW_PROGRAM_PAYLOAD: JsonElement? = null
        private var CURRENT_RAW_SETTINGS_PAYLOAD: JsonElement? = null

        var isFirstConnectionSuccess = false
        /**
         * The last computed checksums, reused when no raw payload is cached.
         */
        private var LAST_PROGRAM_CHECKSUM: String? = null
        private var LAST_SETTINGS_CHECKSUM: String? = null
        private var LATEST_SCENE_SIZE = 0

        /**
         * Returns the live shared map, not a copy, so changes made through it affect this class's
         * bookkeeping.
         */
        fun getWaitingRespondCommands(): ConcurrentHashMap<String, String> = waitingRespondCommands

    }

}
