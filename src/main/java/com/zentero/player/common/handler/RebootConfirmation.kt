package com.zentero.player.common.handler

import android.content.Context
import android.os.SystemClock
import androidx.annotation.Keep
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.zentero.player.common.cpu.CpuControlManagement
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.ActivationCodeWindow.Companion.currentBootCount
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.repository.dataStore
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Tracks a device reboot across the process death it causes:
 * stores the pending command, and answers once a fresh process can confirm that the device restarted.
 */
object RebootConfirmation {

    private const val TAG = "RebootConfirmation"
    private const val REBOOT_TIMEOUT_MILLIS = 3 * 60 * 1000L
    private const val MQTT_WAIT_MILLIS = 30 * 1000L

    @Keep
    data class PendingReboot(
        val commandId: String,
        val topicName: String,
        val processToken: String,
        val bootCount: Int,
        val elapsedMillis: Long,
        val bootWallMillis: Long,
    )

    // Kept after a result is recorded (succeeded non-null) so a redelivered reboot command can be re-answered, not rebooted again.
    @Keep
    data class HandledReboot(
        val commandId: String,
        val topicName: String,
        val succeeded: Boolean?, // null while the reboot is still in progress, which skips a redundant command.
    )

    private val key = stringPreferencesKey("pending_reboot")
    private val handledKey = stringPreferencesKey("handled_reboot_command_id")
    /**
     * New for each process. A stored token that differs from this one means an earlier process
     * wrote the entry.
     */
    private val processToken = UUID.randomUUID().toString()
    /**
     * Written from begin and cancelled from fail, which may run on different threads.
     */
    @Volatile
    private var watchdog: Job? = null

    /** Approximate wall-clock time of the last boot. */
    private fun currentBootWallMillis() = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    private fun parse(raw: String): PendingReboot? {
        // Entries that fail to parse or have an empty commandId are treated as unreadable.
        return runCatching { Gson().fromJson(raw, PendingReboot::class.java) }
            .getOrNull()?.takeIf {
                it.commandId.isNotEmpty()
            }
    }

    private fun parseHandled(raw: String): HandledReboot? {
        return runCatching { Gson().fromJson(raw, HandledReboot::class.java) }
            .getOrNull()?.takeIf {
                it.commandId.isNotEmpty()
            }
    }

    /**
     * Atomically remove the pending reboot for [commandId] and claim the right to send its result.
     *
     * Exactly one caller gets a non-null value; every other concurrent caller gets null (duplicate MQTT deliveries,
     * the post-restart report, the 3-minute watchdog...). The outcome is persisted via [HandledReboot], so this does not
     * need the MQTT client.
     */
    private suspend fun take(context: Context, commandId: String, succeeded: Boolean): PendingReboot? {
        var taken: PendingReboot? = null
        // DataStore runs edit transforms one at a time over the latest data, so only the caller
        // whose transform still finds the matching pending entry captures it here. Every later
        // caller sees it gone and gets null.
        context.dataStore.edit { taken = takePending(it, commandId, succeeded) }
        return taken
    }

    /**
     * Stores the pending command and arms the watchdog.
     *
     * Call it **before** actually issuing the reboot, so the command is not lost when this process dies.
     */
    suspend fun begin(context: Context, scope: CoroutineScope, commandId: String, topicName: String) {
        val pending = PendingReboot(
            commandId = commandId,
            topicName = topicName,
            processToken = processToken,
            bootCount = context.currentBootCount(),
            elapsedMillis = SystemClock.elapsedRealtime(),
            bootWallMillis = currentBootWallMillis(),
        )
        CpuControlManagement.getInstance().editSavedCommandList(topicName)
        context.dataStore.edit { storePending(it, pending) }

        // Only one watchdog is kept. A new command replaces the timer of the previous one.
        watchdog?.cancel()
        watchdog = scope.launch {
            // 3 * 60 * 1000 = 180,000 ms.
            delay(REBOOT_TIMEOUT_MILLIS)
            try {
                // still pending after 3 minutes => the device did not reboot: report the failure
                take(context, commandId, false)?.let {
                    TAG.createLog(isWarning = true) {
                        "Device did not reboot within ${REBOOT_TIMEOUT_MILLIS / 1000}s: $commandId"
                    }
                    octopusMqtt?.makeReply(
                        isSucceed = false,
                        commandId = commandId,
                        command = topicName,
                        message = "Failed",
                    )
                }
            } catch (e: Exception) {
                // Caught here so a failed check is logged instead of propagating into the scope.
                TAG.createLog(isError = true) { "Reboot timeout check failed: ${e.message}" }
            }
        }
    }

    /** Could not even start rebooting: finish the command here, as a failure. */
    suspend fun fail(context: Context, commandId: String, topicName: String, reason: String) {
        // Null means another path already claimed and answered this command, so no second reply is
        // sent.
        take(context, commandId, false) ?: return
        watchdog?.cancel()
        TAG.createLog(isWarning = true) { "Reboot failed: $reason" }
        octopusMqtt?.makeReply(
            isSucceed = false,
            commandId = commandId,
            command = topicName,
            message = "Failed",
        )
    }

    internal fun handledFor(preferences: Preferences, commandId: String): HandledReboot? =
        preferences[handledKey]?.let(::parseHandled)?.takeIf { it.commandId == commandId }

    /**
     * Has this reboot already been carried out?
     *
     * Uses the boot counter when both values are known (not -1). Otherwise it compares the elapsed time and the
     * approximate wall-clock boot time with those stored in [pending].
     */
    internal fun hasRebooted(
        currentBootCount: Int,
        currentElapsedMillis: Long,
        currentBootWallMillis: Long,
        pending: PendingReboot,
    ): Boolean {
        // -1 means the boot count is unknown, so the time-based check is used instead.
        val hasKernelBootCount = pending.bootCount != -1 && currentBootCount != -1
        return if (hasKernelBootCount) { // This process started on a different boot than the reboot command => it rebooted.
            currentBootCount != pending.bootCount
        } else {
            // Same boot only if the uptime did not go back and the boot time lies between
            // 60s before the stored boot time and the moment the command was stored.
            currentElapsedMillis < pending.elapsedMillis ||
                currentBootWallMillis > pending.bootWallMillis + pending.elapsedMillis ||
                currentBootWallMillis < pending.bootWallMillis - 60_000
        }
    }

    /**
     * Whether the result of this reboot command was already delivered (or is in flight, so it must be
     * dropped).
     */
    suspend fun isAlreadyHandled(context: Context, commandId: String, topicName: String): Boolean {
        // The record belongs to the last command stored, so a different commandId counts as not
        // handled.
        val handled = context.dataStore.data.first().let { handledFor(it, commandId) } ?: return false
        when (val succeeded = handled.succeeded) {
            null -> {
                createLog(TAG, isInfo = true) { "Reboot command already in progress, skipping: $commandId" }
                CpuControlManagement.getInstance().editSavedCommandList(topicName)
            }

            else -> {
                // A redelivered reboot command => re-answer its original outcome.
                createLog(TAG, isInfo = true) { "Reboot command already handled, re-sending result: $commandId" }
                octopusMqtt?.makeReply(
                    isSucceed = succeeded,
                    commandId = commandId,
                    command = topicName,
                    message = if (succeeded) "Success" else "Failed",
                )
            }
        }
        // True in both branches, so the caller drops the command either way.
        return true
    }

    /**
     * Call on every process start: if a reboot command is pending, check whether this boot or restart was the reboot.
     */
    fun reportAfterRestart(context: Context, scope: CoroutineScope, mqtt: OctopusMqtt): Job {
        return scope.launch {
            try {
                val raw = context.dataStore.data.first()[key] ?: return@launch
                val pending = parse(raw) ?: run {
                    context.dataStore.edit { it.remove(key) } // unreadable entry: drop it
                    return@launch
                }
                // Stored by this process => its own watchdog handles it.
                if (pending.processToken == processToken) return@launch

                // A false result is still reported, as a failure: the app restarted without the
                // device rebooting.
                val didReboot = hasRebooted(
                    currentBootCount = context.currentBootCount(),
                    currentElapsedMillis = SystemClock.elapsedRealtime(),
                    currentBootWallMillis = currentBootWallMillis(),
                    pending = pending,
                )

                // The reply needs a connected MQTT client.
                val connected = withTimeoutOrNull(MQTT_WAIT_MILLIS) {
                    // Polls every 500 ms, so at most about 60 checks within the 30s window.
                    while (!mqtt.isClientConnected()) delay(500)
                    true
                }
                // withTimeoutOrNull yields null on timeout.
                if (connected != true) {
                    // The pending entry is kept, so it is handled on the next restart.
                    createLog(TAG, isInfo = true) { "MQTT not connected, reboot reply postponed" }
                    return@launch
                }

                // Reaching this line means the result was claimed here, so the reply below is the
                // only one sent for this command.
                take(context, pending.commandId, didReboot) ?: return@launch // the result was already claimed elsewhere
                if (didReboot) {
                    createLog(TAG, isInfo = true) { "Reboot confirmed: ${pending.commandId}" }
                    mqtt.makeReply(
                        isSucceed = true,
                        commandId = pending.commandId,
                        command = pending.topicName,
                        message = "Success",
                    )
                } else {
                    TAG.createLog(isWarning = true) { "App restarted without a reboot: ${pending.commandId}" }
                    mqtt.makeReply(
                        isSucceed = false,
                        commandId = pending.commandId,
                        command = pending.topicName,
                        message = "Failed",
                    )
                }
            } catch (e: Exception) {
                // Never crash the app over a missed reply, but record why.
                TAG.createLog(isError = true) { "Reboot result not reported: ${e.message}" }
            }
        }
    }

    internal fun storePending(preferences: MutablePreferences, pending: PendingReboot) {
        preferences[key] = Gson().toJson(pending)
        // Marks the command as in progress in the same edit, so a redelivery during the reboot is
        // skipped rather than rebooting again. This replaces any earlier handled record, because
        // only one command is remembered.
        preferences[handledKey] = Gson().toJson(
            HandledReboot(
                commandId = pending.commandId,
                topicName = pending.topicName,
                succeeded = null,
            )
        )
    }

    internal fun takePending(preferences: MutablePreferences, commandId: String, succeeded: Boolean): PendingReboot? {
        val pending = preferences[key]?.let(::parse)
        // A different commandId is left untouched, so a late watchdog or failure for an older
        // command cannot consume a newer pending reboot.
        if (pending == null || pending.commandId != commandId) return null
        // The removal and the handled record land in the same edit, so no reader sees the pending
        // entry gone without its outcome.
        preferences.remove(key)
        preferences[handledKey] = Gson().toJson(
            HandledReboot(
                commandId = commandId,
                topicName = pending.topicName,
                succeeded = succeeded,
            )
        )
        return pending
    }
}
