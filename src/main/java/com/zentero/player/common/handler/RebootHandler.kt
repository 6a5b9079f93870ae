/*
 * Carries out a remote reboot command on a signage device by picking a reboot channel from the
 * device type, and reports failure back under the command's id and topic. handleReboot is the
 * entry point: it checks and records the command through RebootConfirmation, then picks the LED
 * SDK path, a manufacturer path, DeviceRebootExecutor, or an app restart. Each path gets an
 * onFailure callback that reports through fail. The LED path also gets onUnavailable, which
 * reports the failure and then restarts the app. On the LED path any failure runs
 * runRebootFallbackChain (MDM, then root, then app restart), and a shared AtomicBoolean lets it
 * run at most once.
 */
package com.zentero.player.common.handler

import android.app.Application
import android.os.Build
import com.zentero.player.OctopusApp
import com.zentero.player.common.Constants
import com.zentero.player.common.LedScreenHelper
import com.zentero.player.common.LedSdkHealth
import com.zentero.player.common.NetworkResource
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.domain.entity.LoginInfo
import com.zentero.player.domain.entity.toLogString
import com.zentero.player.domain.usecase.remote.LedLoginUseCase
import com.zentero.player.domain.usecase.remote.LedRebootUseCase
import com.zentero.player.domain.usecase.remote.RebootCommandUseCase
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.setup.SetupViewModel
import com.pelrotro.vsapicompat.VSPowerManager
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the scope and use cases that every reboot path runs on; requestAppRestart is the last
 * resort, called by restartAppInstead after the failure has been reported.
 */
class RebootHandler(
    internal val applicationScope: CoroutineScope,
    internal val ledRebootUseCase: LedRebootUseCase,
    private val application: Application,
    internal val ledLoginUseCase: LedLoginUseCase,
    private val rebootCommandUseCase: RebootCommandUseCase,
    private val requestAppRestart: () -> Unit
) {

    /**
     * Reports a failed reboot in a new coroutine on applicationScope, so callers on any thread
     * return at once; an exception from the report is logged and not rethrown or retried.
     */
    internal fun fail(
        commandId: String,
        topicName: String,
        reason: String,
    ) {
        applicationScope.launch {
            try {
                RebootConfirmation.fail(application, commandId, topicName, reason)
            } catch (e: Exception) {
                createLog("PlaylistViewModel", isError = true) {
                    "Reboot failure not reported: ${e.message}"
                }
            }
        }
    }

    // LED reboot — logs in to the LED SDK and sends the reboot with the returned token.
    // Any failure along the way runs the fallback chain once.
    private fun handleRebootForLed(
        onFailure: (String) -> Unit,
        onUnavailable: (String) -> Unit,
    ) {
        // Shared by the failure and success branches below so that only the first outcome counts;
        // once it is set, later errors from the login or reboot flows do nothing.
        val chainSettled = AtomicBoolean(false)
        val fallbackChain: (String) -> Unit = { cause ->
            if (chainSettled.compareAndSet(false, true)) {
                createLog("PlaylistViewModel", isError = true) {
                    "LED_SDK_FALLBACK reboot: $cause — trying MDM → root → app restart"
                }
                runRebootFallbackChain(cause, onFailure, onUnavailable)
            }
        }

        // Pre-flight: go straight to the fallback chain when the LED SDK is missing or unreachable.
        if (!LedSdkHealth.isAvailable(application)) {
            fallbackChain("LED SDK health check failed (package missing or 127.0.0.1:16674 unreachable)")
            return
        }

        // ledLogin calls this lambda only after a login with code 0 and a non-empty token; every
        // other outcome, including helper init failure and search timeout, goes to fallbackChain.
        ledLogin(fallbackChain) { token ->
            applicationScope.launch {
                ledRebootUseCase(token).collect { resource ->
                    if (!isActive) return@collect
                    when (resource) {
                        is NetworkResource.Success -> {
                            // A 200 response can still carry a non-zero code; treat that as failure.
                            val code = resource.data?.code
                            // A missing body gives a null code, which also counts as failure
                            // because null != 0.
                            if (code != 0) {
                                createLog("PlaylistViewModel", isWarning = true) {
                                    "LED reboot returned 200 with code=$code — falling back"
                                }
                                fallbackChain("ledRebootUseCase 200-with-error: code=$code")
                            } else if (chainSettled.compareAndSet(false, true)) {
                                createLog("PlaylistViewModel", isDebug = true) { "Reboot command sent successfully via LED SDK" }
                            }
                        }
                        is NetworkResource.Error -> {
                            createLog("PlaylistViewModel", isWarning = true) { "Reboot command failed: ${resource.message}" }
                            fallbackChain("ledRebootUseCase error: ${resource.message ?: "Unknown error"}")
                        }
                        is NetworkResource.Loading -> {
                            createLog("PlaylistViewModel", isDebug = true) { "Reboot command loading" }
                        }
                    }
                }
            }
        }
    }

    // Sony reboot through the reboot command use case.
    private fun handleRebootForSY(topicName: String, onFailure: (String) -> Unit) {
        applicationScope.launch {
            rebootCommandUseCase().collect { resource ->
                if (!isActive) return@collect
                // Success only logs here. Unlike the LED path, an Error reports straight through
                // onFailure and runs no fallback chain.
                when (resource) {
                    is NetworkResource.Success -> {
                        createLog("PlaylistViewModel", isDebug = true) { "$topicName: Sony reboot requested" }
                    }
                    is NetworkResource.Error -> {
                        onFailure(resource.message ?: "Sony unknown SDK error")
                    }
                    is NetworkResource.Loading -> {
                        createLog("PlaylistViewModel", isDebug = true) { "$topicName: loading" }
                    }
                }
            }
        }
    }

    // Vestel native socket reboot command.
    private fun handleRebootForVL(onFailure: (String) -> Unit) {
        applicationScope.launch {
            try {
                // Any exception thrown while writing reaches onFailure with its detailed text.
                VestelSocket.write("RST")
                createLog("PlaylistViewModel", isDebug = true) { "Vestel reboot requested" }
            } catch (e: Exception) {
                onFailure("Vestel reboot failed: ${e.toDetailedLogString()}")
            }
        }
    }

    // PelroTro VSPowerManager reboot.
    private fun handleRebootForVS(onFailure: (String) -> Unit) {
        // Runs synchronously on the caller's thread, which is an IO coroutine when called from
        // handleReboot; an exception is both logged and passed to onFailure.
        try {
            val vsPowerManager = VSPowerManager.getInstance(application)
            vsPowerManager.reboot()
        } catch (e: Exception) {
            createLog("PlaylistViewModel", isError = true) {
                e.toDetailedLogString()
            }
            onFailure(e.toDetailedLogString())
        }
    }

    // Token comes directly from the login response and is handed to action.
    private fun ledLogin(
        onFallback: (String) -> Unit,
        action: (String) -> Unit,
    ) {
        // The SDK helper's constructor can throw; fall back instead.
        val helper = try {
            LedScreenHelper()
        } catch (e: Throwable) {
            onFallback("LedScreenHelper init failed: ${e.toDetailedLogString()}")
            return
        }
        // Guards the race between the search callback and the 5-second timeout: whichever sets it
        // first goes ahead, and the other does nothing.
        val searchCompleted = AtomicBoolean(false)
        val timeoutJob = applicationScope.launch(Dispatchers.IO) {
            // If no device answers within 5000 ms, onFallback runs with a timeout reason.
            delay(5000L)
            if (searchCompleted.compareAndSet(false, true)) {
                onFallback("LED SDK search timed out after 5000ms")
            }
        }
        helper.search { deviceInfo ->
            if (!searchCompleted.compareAndSet(false, true)) return@search
            // The timer is cancelled after the callback wins the race; even if it kept running, it
            // could not call onFallback because the flag is already set.
            timeoutJob.cancel()
            applicationScope.launch {
                // A missing serial number becomes an empty string, so the login request is still
                // sent.
                val loginInfo = LoginInfo(
                    sn = deviceInfo.sn ?: "",
                    password = MainViewModel.CURRENT_LED_PASSWORD
                )
                ledLoginUseCase(loginInfo).collect { resource ->
                    if (!isActive) return@collect
                    when (resource) {
                        is NetworkResource.Success -> {
                            // A 200 response can still carry a non-zero code or an empty
                            // token; treat either as failure so the fallback runs and no
                            // empty token is stored.
                            val responseData = resource.data
                            val code = responseData?.code
                            val token = responseData?.loginResponseData?.token
                            // For example, code 0 with an empty token gives ok = false, and so
                            // does code 1 with any token.
                            val ok = code == 0 && !token.isNullOrEmpty()
                            if (!ok) {
                                createLog("PlaylistViewModel", isWarning = true) {
                                    "Device registration returned 200 with code=$code, " +
                                        "emptyToken=${token.isNullOrEmpty()} — falling back"
                                }
                                onFallback(
                                    "ledLoginUseCase 200-with-error: code=$code, " +
                                        "emptyToken=${token.isNullOrEmpty()}"
                                )
                            } else {
                                // action runs before LED_TOKEN is stored; since the action in
                                // handleRebootForLed only launches a coroutine, the token is set
                                // just after the reboot request starts.
                                action(token)
                                createLog("PlaylistViewModel", isDebug = true) { "LED login OK: ${responseData?.toLogString()}" }
                                // Only a non-empty token from a code-0 response reaches this
                                // assignment.
                                SetupViewModel.LED_TOKEN = token
                                createLog("PlaylistViewModel", isDebug = true) {
                                    "Device registered successfully"
                                }
                            }
                        }
                        is NetworkResource.Error -> {
                            createLog("PlaylistViewModel", isWarning = true) {
                                "Device registration failed: ${resource.message}"
                            }
                            onFallback("ledLoginUseCase error: ${resource.message ?: "Unknown error"}")
                        }
                        is NetworkResource.Loading -> { /* ignore */ }
                    }
                }
            }
        }
    }

    // Report the pending reboot as failed under its own commandId/topicName, then restart the app.
    internal suspend fun restartAppInstead(commandId: String, topicName: String, reason: String) {
        try {
            RebootConfirmation.fail(application, commandId, topicName, reason)
        } catch (e: Exception) {
            createLog("PlaylistViewModel", isError = true) { "Reboot failure not reported: ${e.message}" }
        }
        // Runs even when the report threw, so the app restarts whether or not the failure was
        // recorded.
        requestAppRestart()
    }

    // Tries an MDM reboot, then a root reboot if the device is rooted; if neither is possible,
    // hands the reason to onUnavailable.
    internal fun runRebootFallbackChain(
        previousError: String,
        onFailure: (String) -> Unit,
        onUnavailable: (String) -> Unit,
    ) {
        // 1. MDM reboot.
        if (MdmFallbackHelper.reboot(application)) {
            // A true result from MdmFallbackHelper.reboot ends the chain; no success is reported
            // from here.
            createLog("PlaylistViewModel", isDebug = true) { "Reboot dispatched via MDM (LED SDK unavailable)" }
            return
        }
        // 2. Root reboot.
        if (RootUtil.isDeviceRooted()) {
            createLog("PlaylistViewModel", isDebug = true) { "Reboot dispatched via root (LED SDK unavailable)" }
            // On a shell error, the failure report includes the original cause, e.g. "Device
            // reboot failed (LED SDK search timed out after 5000ms); root reboot error: …"; shell
            // messages are only logged.
            RootUtil.executeShell("reboot",
                { rootError: Throwable ->
                    onFailure("Device reboot failed ($previousError); root reboot error: $rootError")
                },
                { msg: String -> createLog("PlaylistViewModel", isDebug = true) { "Root reboot msg: $msg" } })
            return
        }
        // 3. No channel — restart the app instead.
        createLog("PlaylistViewModel", isError = true) {
            "LED_SDK_FALLBACK reboot: all fallbacks exhausted, restarting app"
        }
        // In handleReboot this callback reports the failure and then restarts the app.
        onUnavailable(
            "Device reboot failed ($previousError); restarting app instead"
        )
    }

    // Socket reboot — writes the reboot command to localhost on the given port.
    private fun sendSocketReboot(
        port: Int,
        command: ByteArray,
        onFailure: (String) -> Unit,
    ) {
        // Runs on IO because connecting and writing block; use closes the socket after the flush.
        // A refused connection or a write error goes to onFailure.
        applicationScope.launch(Dispatchers.IO) {
            try {
                Socket("localhost", port).use { socket ->
                    val outputStream = socket.getOutputStream()
                    outputStream.write(command)
                    outputStream.flush()
                }
                createLog("PlaylistViewModel", isDebug = true) { "Socket reboot requested on port $port" }
            } catch (e: Exception) {
                onFailure("Socket reboot failed: ${e.toDetailedLogString()}")
            }
        }
    }

    fun handleReboot(commandId: String, topicName: String) {
        // Normalise the manufacturer before matching it.
        val manufacturer = Build.MANUFACTURER.upperCaseWithNormalize()
        // The manufacturer is read on the caller's thread before the launch; the confirmation
        // checks and the dispatch run on IO.
        applicationScope.launch(Dispatchers.IO) {
            try {
                // Skip a command that was already handled.
                if (RebootConfirmation.isAlreadyHandled(application, commandId, topicName)) return@launch
                // Record the attempt before starting the reboot.
                RebootConfirmation.begin(application, applicationScope, commandId, topicName)
            } catch (e: Exception) {
                createLog("PlaylistViewModel", isError = true) { "Reboot not started: ${e.message}" }
                // If the duplicate check or begin throws, a negative MQTT reply is sent directly
                // (skipped when octopusMqtt is null), and no reboot is attempted.
                octopusMqtt?.makeReply(false, commandId, topicName, "Failed")
                return@launch
            }
            // Failures of every reboot path below are reported through fail(...).
            val onFailure: (String) -> Unit = { reason -> fail(commandId, topicName, reason) }
            // A new coroutine is needed because restartAppInstead suspends, while these callbacks
            // are plain functions.
            val onUnavailable: (String) -> Unit = { reason ->
                applicationScope.launch { restartAppInstead(commandId, topicName, reason) }
            }
            try {
                // Branch order matters: the LED flag is checked before the manufacturer, so an LED
                // display from any manufacturer takes the LED path, and DeviceRebootExecutor is
                // consulted only for manufacturers not listed above.
                when {
                    OctopusApp.IS_LED_DISPLAY -> handleRebootForLed(onFailure, onUnavailable)
                    manufacturer == "PELROTRO" -> handleRebootForVS(onFailure)
                    manufacturer == "SONY" -> handleRebootForSY(topicName, onFailure)
                    manufacturer == "VESTEL" -> handleRebootForVL(onFailure)
                    // TPV devices are sent the byte command from Constants over a localhost socket
                    // on port 5000.
                    manufacturer == "TPV" -> sendSocketReboot(
                        5000,
                        Constants.PHILIPS_REBOOT_COMMAND,
                        onFailure
                    )
                    DeviceRebootExecutor.isAvailable() -> DeviceRebootExecutor.reboot(onFailure)
                    // No reboot channel available — restart the app instead.
                    else -> restartAppInstead(
                        commandId,
                        topicName,
                        "Reboot failed: device is not rooted and the system SDK is not connected; restarting app instead"
                    )
                }
            } catch (e: Exception) {
                // Only exceptions thrown before a branch hands off to its own coroutine reach this
                // catch; failures inside those coroutines are reported by each path itself.
                onFailure(e.toDetailedLogString())
            }
        }
    }
}
