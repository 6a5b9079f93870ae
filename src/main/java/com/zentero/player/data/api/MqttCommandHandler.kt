/*
 * Turns command outcomes into MQTT reply messages on device_<screenTag> (and, for sendScreenshot,
 * on screenshots_<screenTag>) and removes the command's waiting entry afterwards. makeReply and
 * makeSupersededReply publish from coroutines in mqttScope, each holding replyMutex within a
 * 10-second timeout so those replies go out one at a time. The other three methods publish
 * directly on the caller's thread without that lock. After makeReply, three steps run together
 * under stateMutex: removing the waiting command, editing the saved command list and calling
 * onReplyComplete. When makeScreenshotReply cannot send a screenshot, it falls back to a failed
 * makeReply.
 */
package com.zentero.player.data.api

import com.zentero.player.common.cpu.CpuControlManagement
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.createReplyPayload
import com.zentero.player.common.extensions.createReplyWithPayload
import com.zentero.player.common.extensions.createReportReply
import com.zentero.player.common.result.DeviceResult
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.eclipse.paho.client.mqttv3.MqttMessage
import util.LogMessages

/** Handles MQTT reply mechanisms for command execution results. */
class MqttCommandHandler(
    private val mqttScope: CoroutineScope,
    internal val screenTag: String,
    private val needToReply: Boolean,
    internal val publishMessage: (topic: String, message: MqttMessage) -> Unit,
    internal val removeWaitingRespondCommand: (command: String, commandId: String?) -> Unit,
    private val getScreenId: () -> String?,
    /**
     * Invoked (under [stateMutex]) once a reply attempt has finished and the waiting and
     * saved command cleanup has run.
     */
    internal val onReplyComplete: suspend () -> Unit
) {
    /** Serializes reply publishing to ensure command results are emitted one-at-a-time. */
    internal val replyMutex = Mutex()

    /** Guards the cleanup of waiting and saved commands after a reply. */
    internal val stateMutex = Mutex()

    /**
     * Attached to every launch in this class, so a throwable escaping a coroutine body is logged
     * under the OctopusMqtt tag.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        createLog("OctopusMqtt") {
            LogMessages.throwableMessage(throwable, StringBuilder("Unhandled exception in MqttCommandHandler: "))
        }
    }

    /**
     * Returns at once, and publishing and cleanup happen later in a coroutine on mqttScope.
     * Callers therefore cannot assume the reply was sent when this returns.
     */
    fun makeReply(
        isSucceed: Boolean,
        commandId: String,
        command: String,
        message: String? = null,
        result: DeviceResult? = null,
    ) {
        // When replies are disabled nothing is published; only the waiting-command removal,
        // saved-list edit and onReplyComplete run for this command.
        if (!needToReply) {
            mqttScope.launch(exceptionHandler) {
                // Taking stateMutex keeps this cleanup from interleaving with the cleanup of
                // another reply.
                stateMutex.withLock {
                    removeWaitingRespondCommand(command, commandId)
                    CpuControlManagement.getInstance().editSavedCommandList(command)
                    onReplyComplete()
                }
            }
            return
        }

        mqttScope.launch(exceptionHandler) {
            try {
                // The 10,000 ms limit covers both waiting for replyMutex behind earlier replies
                // and the publish itself. On expiry the block is cancelled and the timeout catch
                // below logs it.
                withTimeout(10_000) {
                    replyMutex.withLock {
                        publishMessage(
                            "device_$screenTag",
                            MqttMessage().apply {
                                qos = 1
                                isRetained = false
                                payload =
                                    createReplyPayload(
                                        isSucceed,
                                        commandId,
                                        command,
                                        message,
                                        result
                                    )
                            })

                        // Logging sits inside the lock after publishMessage, so a publish that
                        // throws skips these logs and is reported by a catch branch instead. For
                        // example, message "ok" with a result of code 3 logs "Completed ok [3]",
                        // and both null log "Completed ".
                        if (isSucceed) {
                            createLog("cmd_$command", isDone = true) {
                                "Completed ${message ?: ""}${result?.let { " [${it.code}]" } ?: ""}"
                            }
                        } else {
                            createLog("cmd_$command", true) { "Failed. Reason: ${message ?: ""}" }
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // This catch must come before Exception, its supertype, or a timeout would be
                // logged with the generic message.
                createLog("cmd_$command", true) { "Reply timeout — command not processed within 10s." }
            } catch (e: Exception) {
                createLog("cmd_$command", true) {
                    LogMessages.exceptionMessage(e, StringBuilder("Unexpected error during reply: "))
                }
            } finally {
                // Cleanup runs on every outcome so a single stuck command cannot block the ones behind it.
                withContext(NonCancellable) {
                    // NonCancellable lets this wait for stateMutex even if the launching coroutine
                    // was cancelled. Without it, withLock could throw CancellationException and
                    // the cleanup and onReplyComplete would be skipped.
                    stateMutex.withLock {
                        removeWaitingRespondCommand(command, commandId)
                        CpuControlManagement.getInstance().editSavedCommandList(command)
                        onReplyComplete()
                    }
                }
            }
        }
    }

    /**
     * Unlike makeReply, this runs synchronously on the caller's thread, ignores needToReply and
     * does not take replyMutex. It also neither edits the saved command list nor calls
     * onReplyComplete.
     */
    fun makeReplyWithPayload(
        isSucceed: Boolean,
        commandId: String,
        topic: String,
        replyPayload: String?,
        message: String?
    ) {
        publishMessage(
            "device_$screenTag",
            MqttMessage().apply {
                qos = 1
                isRetained = false
                payload =
                    if (isSucceed && replyPayload != null) {
                        createLog("cmd_$topic", isDone = true) { "Completed" }
                        // If getScreenId returns null, a fresh random UUID string stands in for
                        // the screen id, so each such reply carries a different id.
                        createReportReply(
                            commandId,
                            getScreenId() ?: UUID.randomUUID().toString(),
                            screenTag,
                            topic,
                            replyPayload
                        )
                    } else {
                        createLog("cmd_$topic", isDone = true) { "Failed to create reply payload for topic: $topic" }
                        createReplyPayload(false, commandId, topic, message)
                    }
            }
        )
        // This is reached only after publishMessage returns, and topic also serves as the command
        // name for the removal.
        removeWaitingRespondCommand(topic, commandId)
    }

    /**
     * Every failure path goes through makeReply with "Failed", so those outcomes get the
     * asynchronous stateMutex cleanup and onReplyComplete. The success path gets neither.
     */
    fun makeScreenshotReply(isSucceed: Boolean, commandId: String, screenshotBase64: String?, message: String?) {
        if (isSucceed && screenshotBase64 != null) {
            try {
                createLog("cmd_send_screenshot", isDone = true) { "Completed" }

                // A null screen id makes payload null, which is treated as a failure below rather
                // than replaced by a UUID as in makeReplyWithPayload.
                val payload =
                    getScreenId()?.let { screenId ->
                        createReplyWithPayload(commandId, screenId, screenTag, "send_screenshot", screenshotBase64)
                    }

                if (payload != null) {
                    publishMessage(
                        "device_${screenTag}",
                        MqttMessage().apply { qos = 1; this.payload = payload }
                    )
                } else {
                    createLog("cmd_send_screenshot", isDone = true) { "Failed" }
                    makeReply(false, commandId, "send_screenshot", "Failed")
                }
            } catch (e: Exception) {
                createLog("cmd_send_screenshot", isDone = true) {
                    LogMessages.exceptionMessage(e, StringBuilder("Failed "))
                }
                makeReply(false, commandId, "send_screenshot", "Failed")
            }
        } else {
            createLog("cmd_send_screenshot", isDone = true) { "Failed" }
            makeReply(false, commandId, "send_screenshot", "Failed")
        }
        createLog("OctopusMqtt", isDone = true) { "Screenshot message -> $message" }
        // This runs on every path with a null command id, independently of any fallback makeReply.
        // That fallback later calls removeWaitingRespondCommand again with the real commandId.
        removeWaitingRespondCommand("send_screenshot", null)
    }

    /**
     * Publishes a failed reply for a superseded command. Unlike [makeReply], this never
     * invokes [onReplyComplete].
     */
    fun makeSupersededReply(commandId: String, command: String, message: String, result: DeviceResult?) {
        // With replies disabled this returns without publishing, logging or cleaning up anything.
        if (!needToReply) return

        mqttScope.launch(exceptionHandler) {
            try {
                // As in makeReply, the 10-second bound covers both waiting for replyMutex and
                // publishing. A timeout lands in the Exception catch because
                // TimeoutCancellationException is an Exception.
                withTimeout(10_000) {
                    replyMutex.withLock {
                        publishMessage(
                            "device_$screenTag",
                            MqttMessage().apply {
                                qos = 1
                                isRetained = false
                                payload = createReplyPayload(false, commandId, command, message, result)
                            }
                        )
                    }
                }
                // Logged only after the lock is released and the publish returned normally.
                createLog("cmd_$command", isDone = true) { "$commandId: $message" }
            } catch (e: Exception) {
                createLog("cmd_$command", true) {
                    LogMessages.exceptionMessage(e, StringBuilder("Superseded reply failed: "))
                }
            }
        }
    }

    /**
     * Differs from makeScreenshotReply in publishing to screenshots_<screenTag> and in sending no
     * failed reply, since failures here are only logged.
     */
    fun sendScreenshot(isSucceed: Boolean, commandId: String, screenshotBase64: String?, message: String?) {
        if (isSucceed && screenshotBase64 != null) {
            try {
                createLog("cmd_send_screenshot", isDone = true) { "Completed All screenshots" }

                val payload =
                    getScreenId()?.let { screenId ->
                        createReplyWithPayload(commandId, screenId, screenTag, "send_screenshot", screenshotBase64)
                    }

                if (payload != null) {
                    publishMessage(
                        "screenshots_${screenTag}",
                        MqttMessage().apply { qos = 1; this.payload = payload }
                    )
                } else {
                    createLog("cmd_send_screenshot", isDone = true) { "Failed" }
                }
            } catch (e: Exception) {
                createLog("cmd_send_screenshot", isDone = true) {
                    LogMessages.exceptionMessage(e, StringBuilder("Failed "))
                }
            }
        } else {
            createLog("cmd_send_screenshot", isDone = true) { "Failed" }
        }
        createLog("OctopusMqtt", isDone = true) { "Screenshot message -> $message" }
        // Clears the waiting send_screenshot entry with a null command id on success and failure
        // alike.
        removeWaitingRespondCommand("send_screenshot", null)
    }
}
