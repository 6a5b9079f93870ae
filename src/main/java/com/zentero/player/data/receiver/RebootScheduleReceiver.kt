package com.zentero.player.data.receiver

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.jakewharton.processphoenix.ProcessPhoenix
import com.zentero.player.OctopusApp
import com.zentero.player.common.LedScreenHelper
import com.zentero.player.common.LedSdkHealth
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.common.handler.MdmFallbackHelper
import com.zentero.player.common.handler.VestelSocket
import com.zentero.player.data.api.OctopusApi
import com.zentero.player.domain.entity.LoginInfo
import com.zentero.player.domain.entity.toLogString
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.setup.SetupViewModel
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ServerSocket
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RebootScheduleReceiver : Hilt_RebootScheduleReceiver() {

    @Inject lateinit var api: OctopusApi

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        createLog(TAG, isVerbose = true) { "onReceive is executed." }

        val currentTime = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id)).apply {
            timeInMillis = System.currentTimeMillis()
        }

        val currHour = currentTime[Calendar.HOUR_OF_DAY]

        // HOUR_OF_DAY is 0–23 in the app's configured zone, so with the value 2 any broadcast from
        // 02:00 to 02:59 proceeds and every other hour returns.
        if (currHour != DEVICE_REBOOT_HOURS) {
            createLog(TAG) { "Not triggered hour: $currHour" }
            return
        }

        createLog(TAG, isVerbose = true) { "Triggered hour: $currHour" }

        // Posted to the main looper, so the reboot runs after onReceive has already returned.
        Handler(Looper.getMainLooper()).postDelayed({
            handleScheduledReboot(context)
        }, 2500) // 2.5 seconds delay before handling reboot
    }

    private fun handleScheduledReboot(context: Context?) {
        val deviceName = Build.MANUFACTURER.upperCaseWithNormalize()
        val isSonyOrVestel = deviceName == "SONY" || deviceName == "VESTEL"

        if (deviceName == "SONY") {
            createLog(TAG, isVerbose = true) { "Device is Sony" }
            // Failures are swallowed here; the Sony and Vestel paths have no fallback.
            runCatching {
                processRebootCommandSY()
            }
        }

        if (deviceName == "VESTEL") {
            createLog(TAG, isVerbose = true) { "Device is Vestel" }
            runCatching {
                processRebootCommandVL()
            }
        }

        // LED Display is identified by OctopusApp.IS_LED_DISPLAY,
        // not by Build.MANUFACTURER.
        when {
            OctopusApp.IS_LED_DISPLAY -> {
                createLog(TAG, isVerbose = true) { "Device is LED Display" }
                runCatching {
                    processRebootCommandLED(context)
                }
            }
            !isSonyOrVestel -> {
                handleUnknownDeviceReboot(context)
            }
        }
    }

    private fun handleUnknownDeviceReboot(context: Context?) {
        if (RootUtil.isDeviceRooted()) {
            rebootRootedDevice(context)
        } else {
            restartWithProcessPhoenix(context)
        }
    }

    /**
     * LED Display reboot path. Runs [runLedScheduledReboot] in a coroutine
     * launched on Dispatchers.IO and logs any failure it throws.
     */
    private fun processRebootCommandLED(context: Context?) {
        if (context == null) {
            createLog(TAG, true) { "Cannot run LED scheduled reboot: null context" }
            return
        }
        // This scope is not tied to the receiver and is never cancelled, so the work outlives
        // onReceive.
        val scope = kotlinx.coroutines.CoroutineScope(Dispatchers.IO)
        scope.launch {
            runCatching {
                runLedScheduledReboot(context)
            }.onFailure { throwable ->
                createLog(TAG, true) { throwable.toDetailedLogString() }
            }
        }
    }

    /**
     * Sends the reboot command for Sony devices.
     */
    private fun processRebootCommandSY() {
        api.sendSonyRebootCommand2().enqueue(object : Callback<Unit> {
            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                createLog(TAG, isVerbose = true) {
                    "Message on enqueue: ${response.message()}"
                }
            }

            override fun onFailure(call: Call<Unit>, t: Throwable) {
                createLog(TAG, true) { "Error on enqueue: ${t.message}" }
            }
        })
    }

    /**
     * Runs `reboot` through the shell and logs the outcome; if it fails, the app restarts instead.
     */
    private fun processRebootCommandShell(context: Context?) {
        RootUtil.executeShell(
            command = "reboot",
            onError = { error ->
                createLog(TAG, true) { "Error on execute: $error" }
                restartWithProcessPhoenix(context)
            },
            onSuccess = { message ->
                createLog(TAG, isVerbose = true) { "Message on execute: $message" }
            }
        )
    }

    /**
     * Sends the reboot command for Vestel devices and then listens for the result.
     */
    private fun processRebootCommandVL() {
        // Runs off the main looper, where handleScheduledReboot is posted, because runBlocking and
        // accept() both block.
        Thread {
            try {
                runBlocking {
                    VestelSocket.write("RST", 60000L)
                }
                // Start listening for the reboot result from the TV (blocking).
                collectCommandResultVL()
            } catch (e: Exception) {
                createLog(TAG, true) { "Error when processRebootCommandVL-> ${e.toDetailedLogString()}" }
            }
        }.start()
    }

    private fun collectCommandResultVL() {
        try {
            // Kept on OctopusApp so a later run reuses the socket instead of binding port 1987 a
            // second time.
            if (OctopusApp.SERVER_SOCKET_VL == null) {
                // Local port on which the result connection is accepted.
                OctopusApp.SERVER_SOCKET_VL = ServerSocket(1987)
            }
            // After one connection is read, resetCurrentServerSocket sets the field to null, so
            // the check below ends the loop; in practice one result connection is read per call.
            while (true) {
                if (Thread.currentThread().isInterrupted) return
                val activeServerSocket = OctopusApp.SERVER_SOCKET_VL ?: return
                // Accept() will wait for the connection from the TV.
                activeServerSocket.accept().use { socket ->
                    val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
                    var inputLine: String?
                    while ((reader.readLine().also { inputLine = it }) != null) {
                        createLog(TAG, isVerbose = true) { "$inputLine" }
                    }
                }
                // Close the server socket once the result has been read.
                resetCurrentServerSocket()
            }
        } catch (e: Exception) {
            createLog(TAG, true) { "Error when collectCommandResultVL ->" + e.toDetailedLogString() }
        }
    }

    // End server socket
    private fun resetCurrentServerSocket() {
        // Closing also makes a pending accept() on this socket throw.
        OctopusApp.SERVER_SOCKET_VL?.close()
        OctopusApp.SERVER_SOCKET_VL = null
    }

    // Reset device without reboot
    // New App instance created as fresh
    private fun restartWithProcessPhoenix(context: Context?) {
        try {
            createLog(TAG, isVerbose = true) { "(ProcessPhoenix) App will be restarted in 2 second!" }
            Handler(Looper.getMainLooper()).postDelayed({
                // With a null context nothing is restarted.
                context?.let { ProcessPhoenix.triggerRebirth(it) }
            }, 2500) // 2.5 seconds delay before restarting
        } catch (e: Exception) {
            createLog(TAG, true) { e.toDetailedLogString() }
        }
    }

    /**
     * Rooted-Android reboot path: unregister this receiver, then run `reboot` via the shell.
     */
    private fun rebootRootedDevice(context: Context?) {
        createLog(TAG, isVerbose = true) {
            "Device is ${Build.MANUFACTURER} > ${Build.BRAND} - ${Build.MODEL}"
        }

        // Clean up before sending the reboot command
        if (context != null) {
            try {
                // Throws if this instance is not registered with the context; caught so the reboot
                // is still attempted.
                context.unregisterReceiver(this)
            } catch (e: Exception) {
                createLog(TAG) { e.toDetailedLogString() }
            }
        }

        runCatching {
            processRebootCommandShell(context)
        }
    }

    /**
     * LED Display reboot core.
     *
     * Successful path:
     *   search (5s timeout) → login with CURRENT_LED_PASSWORD → rebootLedScreen
     *   → only logs success.
     *
     * Any step that fails (health check, helper init, search timeout, login
     * exception, login returns code != 0 or no token, reboot error) triggers
     * the MDM → root → app-restart fallback chain. The settled flag ensures
     * the fallback fires at most once even if multiple async callbacks
     * arrive out of order.
     */
    private fun runLedScheduledReboot(context: Context) {
        // Guards the end state of the whole LED attempt: the first of fallback or success claims
        // it, so the fallback chain runs at most once and a success makes any later runFallback
        // call a no-op.
        val settled = AtomicBoolean(false)
        val runFallback = { cause: String ->
            if (settled.compareAndSet(false, true)) {
                createLog(TAG, isSecondary = true) {
                    "LED_SDK_FALLBACK scheduled reboot: $cause — " +
                            "trying MDM → root → app restart"
                }
                runScheduledLedRebootFallback(context)
            }
        }

        // Pre-flight check so the search isn't started when the LED SDK is unavailable.
        if (!LedSdkHealth.isAvailable(context)) {
            runFallback("LED SDK health check failed (package missing or 127.0.0.1:16674 unreachable)")
            return
        }

        // The return inside getOrElse leaves runLedScheduledReboot, so no search starts after a
        // failed init.
        val helper = runCatching { LedScreenHelper() }.getOrElse { error ->
            runFallback("LedScreenHelper init failed: ${error.toDetailedLogString()}")
            return
        }

        // If the search never reports a device, this 5s timeout triggers the fallback.
        val completed = AtomicBoolean(false)
        // Started before the search so that a search which never calls back still ends in the
        // fallback.
        val searchTimeoutJob = kotlinx.coroutines.CoroutineScope(Dispatchers.IO).launch {
            kotlinx.coroutines.delay(5000L)
            if (completed.compareAndSet(false, true)) {
                runFallback("LED SDK search timed out after 5000ms")
            }
        }

        helper.search { device ->
            if (!completed.compareAndSet(false, true)) return@search
            searchTimeoutJob.cancel()

            // A device without a serial is still logged in, using an empty serial.
            val serial = device.sn ?: ""
            kotlinx.coroutines.CoroutineScope(Dispatchers.IO).launch {
                try {
                    val loginInfo = LoginInfo(
                        sn = serial,
                        password = MainViewModel.CURRENT_LED_PASSWORD
                    )
                    val loginResponse = api.logInLedScreen(loginInfo)
                    val loginData = loginResponse.loginResponseData
                    val token = loginData?.token
                    // A response can arrive normally yet carry a non-zero code or no token; both
                    // count as failure and go to the fallback.
                    if (loginResponse.code != 0 || token.isNullOrEmpty()) {
                        runFallback(
                            "LED SDK login 200-with-error: code=${loginResponse.code}, " +
                                    "emptyToken=${token.isNullOrEmpty()}"
                        )
                        return@launch
                    }

                    createLog(TAG, isVerbose = true) {
                        "LED login OK: ${loginResponse.toLogString()}"
                    }
                    // The token is also stored in SetupViewModel.LED_TOKEN, outside this receiver.
                    SetupViewModel.LED_TOKEN = token

                    val rebootResponse = api.rebootLedScreen(token = token)
                    if (rebootResponse.code != 0) {
                        runFallback(
                            "LED SDK reboot 200-with-error: code=${rebootResponse.code}"
                        )
                        return@launch
                    }

                    // Claims the settled flag so a fallback raised after this point is ignored.
                    if (settled.compareAndSet(false, true)) {
                        createLog(TAG, isVerbose = true) {
                            "Device reboot initiated successfully via LED SDK"
                        }
                    }
                } catch (e: Exception) {
                    runFallback("LED SDK reboot request failed: ${e.toDetailedLogString()}")
                }
            }
        }
    }

    /**
     * Scheduled-reboot escalation: MDM reboot → root shell reboot → app
     * restart via ProcessPhoenix.
     */
    private fun runScheduledLedRebootFallback(context: Context) {
        // Root and ProcessPhoenix are tried only when the MDM reboot reports false.
        val mdmSucceeded = MdmFallbackHelper.reboot(context)
        if (mdmSucceeded) {
            createLog(TAG, isVerbose = true) { "Scheduled reboot dispatched via MDM" }
            return
        }
        handleUnknownDeviceReboot(context)
    }

    companion object {
        private const val TAG = "RebootScheduleReceiver"
        private const val DEVICE_REBOOT_HOURS = 2 // 02:xx time range
    }
}
