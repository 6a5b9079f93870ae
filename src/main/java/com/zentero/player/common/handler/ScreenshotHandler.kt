package com.zentero.player.common.handler

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.zentero.player.OctopusApp
import com.zentero.player.common.LedScreenHelper
import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.convertBitmapToBase64
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.resizeBitmap
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.ScreenshotCommandState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.dto.SearchInfo
import com.zentero.player.domain.entity.LoginInfo
import com.zentero.player.domain.entity.toLogString
import com.zentero.player.domain.usecase.remote.LedLoginUseCase
import com.zentero.player.domain.usecase.remote.LedScreenshotUseCase
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.setup.SetupViewModel
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

class ScreenshotHandler(
    private val viewModelScope: CoroutineScope,
    private val ledScreenshotUseCase: LedScreenshotUseCase,
    private val application: Application,
    private val ledLoginUseCase: LedLoginUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * The action receives the screenshot command directly, or it receives it through the LED
     * fallback when the SDK search, login or screenshot fails.
     */
    suspend fun handleScreenShoot(
        commandId: String,
        topicName: String,
        action: suspend (CommandState) -> Unit
    ) {
        try {
            // The LED SDK path is taken only on LED builds whose normalized model contains RK312X;
            // a null Build.MODEL makes the comparison false and falls through to the next branch.
            if (OctopusApp.IS_LED_DISPLAY && Build.MODEL?.upperCaseWithNormalize()?.contains("RK312X") == true) {
                getLedScreenshot(commandId, action)

            } else if (Build.MANUFACTURER.upperCaseWithNormalize() != "VESTEL") {
                action(CommandState(screenshotCommandState = ScreenshotCommandState(id = commandId)))

            }

        } catch (e: Exception) {
            // Only exceptions thrown synchronously reach this catch; work launched into
            // viewModelScope by the LED path reports failures through the fallback or its own
            // replies instead.
            createLog(tag = "ScreenshotHandler", isError = true) { e.toDetailedLogString() }
            octopusMqtt?.makeReply(
                isSucceed = false,
                commandId = commandId,
                command = topicName,
                message = e.toUserMessage()
            )
        }
    }

    private fun getLedScreenshot(commandId: String, dispatchCommand: suspend (CommandState) -> Unit) {
        // Whichever LED step fails first, the generic screenshot command is dispatched at most once.
        val fallbackFired = java.util.concurrent.atomic.AtomicBoolean(false)
        val runFallback: (String) -> Unit = { reason ->
            if (fallbackFired.compareAndSet(false, true)) {
                createLog(tag = "ScreenshotHandler", isWarn = true) {
                    "LED_SDK_FALLBACK screenshot: $reason using generic Android screenshot"
                }
                // Launched without the IO dispatcher because runFallback can be called from the
                // timeout job, the search callback or a collect block.
                viewModelScope.launch {
                    dispatchCommand(CommandState(screenshotCommandState = ScreenshotCommandState(id = commandId)))
                }
            }
        }

        ledLogin(
            onFallback = runFallback,
            onSuccess = { token ->
                viewModelScope.launch(dispatcher) {
                    // Loading emissions only log; each emission is ignored once the collecting
                    // coroutine is no longer active.
                    ledScreenshotUseCase.invoke(token).collect { screenshotResource ->
                        if (!currentCoroutineContext().isActive) return@collect
                        when (screenshotResource) {
                            is NetworkResource.Success -> {
                                val response = screenshotResource.data?.code
                                val resultPath = screenshotResource.data?.screenshotResponseData?.path
                                // Success needs code exactly 0 and a non-blank path; a null code,
                                // any other code or a blank path goes to the fallback.
                                if (response == null || response != 0 || resultPath.isNullOrBlank()) {
                                    createLog(
                                        tag = "ScreenshotHandler",
                                        isDebug = true
                                    ) { "Screenshot returned 200 with code=$response, pathBlank=${resultPath.isNullOrBlank()} — falling back" }
                                    runFallback("ledScreenshotUseCase 200-with-error: code=$response, pathBlank=${resultPath.isNullOrBlank()}")
                                } else {
                                    createLog(tag = "ScreenshotHandler", isDebug = true) { "Screenshot command sent successfully ${screenshotResource.data}" }
                                    handleScreenshotSuccess(commandId, resultPath)
                                }
                            }
                            is NetworkResource.Error -> {
                                createLog(tag = "ScreenshotHandler", isError = true) { "Screenshot command failed: ${screenshotResource.message}" }
                                runFallback("ledScreenshotUseCase error: ${screenshotResource.message ?: "Unknown error"}")
                            }
                            is NetworkResource.Loading -> createLog(tag = "ScreenshotHandler", isDebug = true) { "Screenshot command loading" }
                        }
                    }
                }
            }
        )
    }

    private fun ledLogin(onFallback: (String) -> Unit, onSuccess: (String) -> Unit) {
        // Only one of the search callback and the 5s timeout proceeds; every failure goes to onFallback.
        val helper: LedScreenHelper
        try {
            helper = LedScreenHelper()
        } catch (t: Throwable) {
            onFallback("LedScreenHelper init failed: ${t.toDetailedLogString()}")
            return
        }

        val completed = java.util.concurrent.atomic.AtomicBoolean(false)
        // The timeout and the search callback race on completed; whichever sets it first wins, so
        // a search result arriving after 5000 ms is ignored and a late timeout does nothing.
        val timeoutJob = viewModelScope.launch(dispatcher) {
            delay(5_000L)
            if (completed.compareAndSet(false, true)) {
                onFallback("LED SDK search timed out after 5000ms")
            }
        }

        helper.search { deviceInfo: SearchInfo ->
            if (!completed.compareAndSet(false, true)) return@search
            // The search result won, so the pending timeout is cancelled.
            timeoutJob.cancel()
            viewModelScope.launch {
                ledLoginUseCase.invoke(
                    LoginInfo(
                        deviceInfo.sn ?: "",
                        password = MainViewModel.CURRENT_LED_PASSWORD
                    )
                ).collect { response ->
                    if (!currentCoroutineContext().isActive) return@collect
                    when (response) {
                        is NetworkResource.Success -> {
                            val responseCode = response.data?.code
                            val token = response.data?.loginResponseData?.token
                            // Success needs both code 0 and a non-empty token; in the else branch
                            // isNullOrEmpty lets token be used as a non-null String.
                            if (responseCode != 0 || token.isNullOrEmpty()) {
                                // An HTTP 200 with an error code or an empty token is treated as a failure.
                                createLog(tag = "ScreenshotHandler", isError = true) {
                                    "Device registration returned 200 with code=$responseCode, emptyToken=${token.isNullOrEmpty()} — falling back"
                                }
                                onFallback("ledLoginUseCase 200-with-error: code=$responseCode, emptyToken=${token.isNullOrEmpty()}")
                            } else {
                                onSuccess(token)
                                createLog(tag = "ScreenshotHandler", isDebug = true) {
                                    "LED login OK: ${response.data?.toLogString()}"
                                }
                                // The token is stored for later use only after onSuccess has
                                // started the screenshot request.
                                SetupViewModel.LED_TOKEN = token
                                createLog(tag = "ScreenshotHandler", isDebug = true) { "Device registered successfully" }
                            }
                        }
                        is NetworkResource.Error -> {
                            createLog(tag = "ScreenshotHandler", isError = true) { "Device registration failed: ${response.message}" }
                            onFallback("ledLoginUseCase error: ${response.message ?: "Unknown error"}")
                        }
                        is NetworkResource.Loading -> createLog(tag = "ScreenshotHandler", isDebug = true) { "Device registration loading" }
                    }
                }
            }
        }
    }

    /**
     * A missing file and a null path each send a failed send_screenshot reply; only an existing
     * file is decoded and sent.
     */
    internal fun handleScreenshotSuccess(commandId: String, path: String?) {
        if (path != null) {
            val file = File(path)
            if (file.exists()) {
                processScreenshotFile(commandId, file)
            } else {
                octopusMqtt?.makeReply(
                    isSucceed = false,
                    commandId = commandId,
                    command = "send_screenshot",
                    message = "#*Only storage partition is allowed. The path must be started with /storage/emulated/0/"
                )
                createLog(tag = "ScreenshotHandler", isError = true) { "Screenshot file does not exist at path: ${file.path}" }
            }
        } else {
            octopusMqtt?.makeReply(
                isSucceed = false,
                commandId = commandId,
                command = "send_screenshot",
                message = "Path is null"
            )
        }
    }

    private fun processScreenshotFile(id: String, screenshotFile: File) {
        val options = BitmapFactory.Options()
        val decodedBitmap = BitmapFactory.decodeFile(screenshotFile.absolutePath, options)

        if (decodedBitmap == null) {
            createLog(tag = "ScreenshotHandler", isError = true) { "Failed to decode screenshot" }
            octopusMqtt?.makeReply(
                false,
                commandId = id,
                command = "send_screenshot",
                message = "Decode failed"
            )
            // On a decode failure the screenshot file is left on disk, because cleanup is never
            // reached.
            return
        }

        val resizedBitmap = getResizedBitmap(decodedBitmap)
        sendScreenshotContent(id, resizedBitmap)
        // Cleanup runs after sending because the Base64 string is encoded from the resized bitmap,
        // which is recycled here.
        cleanupResources(screenshotFile, decodedBitmap, resizedBitmap)
    }

    private fun getResizedBitmap(decodedBitmap: Bitmap): Bitmap {
        // Landscape devices get 960x540 and portrait devices get 540x960.
        return if (DeviceInfoExtensions.isHorizontalDevice(application)) {
            decodedBitmap.resizeBitmap(
                newWidth = 960,
                newHeight = 540,
            )
        } else {
            decodedBitmap.resizeBitmap(
                newWidth = 540,
                newHeight = 960,
            )
        }
    }

    private fun sendScreenshotContent(
        id: String,
        resizedBitmap: Bitmap
    ) {
        val base64String = resizedBitmap.convertBitmapToBase64()
        // The same Base64 payload goes out twice, once as the command reply and once through
        // sendScreenshot. If octopusMqtt is null, nothing is sent, but cleanup still runs.
        octopusMqtt?.makeScreenshotReply(
            isSucceed = true,
            commandId = id,
            screenshotBase64 = base64String
        )

        octopusMqtt?.sendScreenshot(
            isSucceed = true,
            commandId = id,
            screenshotBase64 = base64String
        )
    }

    private fun cleanupResources(
        screenshotFile: File,
        decodedBitmap: Bitmap,
        resizedBitmap: Bitmap
    ) {
        try {
            // Explicitly recycle resized bitmap
            resizedBitmap.recycle()

            // Explicitly recycle original bitmap
            decodedBitmap.recycle()

            // Delete screenshot file if it exists
            if (screenshotFile.exists() && screenshotFile.isFile) {
                // If the first delete fails it is retried once, and the result of the retry is not
                // checked.
                if (!screenshotFile.delete()) {
                    createLog(tag = "ScreenshotHandler", isDebug = false) { "Screenshot file could not be deleted, retrying..." }
                    screenshotFile.delete() // Retry once
                }
            }
        } catch (e: IOException) {
            createLog(tag = "ScreenshotHandler", isDebug = false) { "Error deleting screenshot file: ${e.toDetailedLogString()}" }
        }
        createLog(tag = "ScreenshotHandler", isDebug = true) { "Screenshot command completed" }
    }

    companion object
}
