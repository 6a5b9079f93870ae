package com.zentero.player.common.handler

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.zentero.player.common.LedScreenHelper
import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.safeCollect
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.domain.entity.LedUpgradeApkBody
import com.zentero.player.domain.entity.LoginInfo
import com.zentero.player.domain.entity.toLogString
import com.zentero.player.domain.usecase.remote.DownloadFileUseCase
import com.zentero.player.domain.usecase.remote.LedLoginUseCase
import com.zentero.player.domain.usecase.remote.LedUpdateSoftwareUseCase
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.setup.SetupViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LedCommandsHandler(
    private val application: Application,
    private val viewModelScope: CoroutineScope,
    private val ledUpdateSoftwareUseCase: LedUpdateSoftwareUseCase,
    private val ledLoginUseCase: LedLoginUseCase,
    private val downloadFileUseCase: DownloadFileUseCase
) {

    private val tag: String = "PlaylistViewModel"

    // Searches for the LED controller, logs in with its serial number and hands the
    // resulting token to `action`. `onFallback(cause)` is fired instead when the
    // LedScreenHelper cannot be created, the search times out after 5s, or the
    // login fails or is rejected (code != 0, empty token).
    private fun ledLogin(onFallback: (String) -> Unit, action: (token: String) -> Unit) {
        val ledScreenHelper = try {
            LedScreenHelper()
        } catch (e: Throwable) {
            onFallback("LedScreenHelper init failed: ${e.toDetailedLogString()}")
            return
        }
        // Guard: exactly one of the SDK callback / timeout coroutine wins the
        // CAS, so the two cannot both act on the same search.
        val searchCompleted = AtomicBoolean(false)
        // Fire the fallback after a short timeout in case ledScreenHelper.search()
        // never invokes its callback.
        val timeoutJob = viewModelScope.launch(Dispatchers.IO) {
            delay(5_000)
            if (searchCompleted.compareAndSet(false, true)) {
                onFallback("LED SDK search timed out after 5000ms")
            }
        }
        ledScreenHelper.search { deviceInfo ->
            if (!searchCompleted.compareAndSet(false, true)) return@search
            timeoutJob.cancel()
            viewModelScope.launch {
                val loginInfo = LoginInfo(
                    sn = deviceInfo.sn.orEmpty(),
                    password = MainViewModel.CURRENT_LED_PASSWORD
                )
                ledLoginUseCase(loginInfo)
                    .safeCollect {
                        if (it is NetworkResource.Success) {
                            val code = it.data?.code
                            val token = it.data?.loginResponseData?.token
                            if (code != 0 || token.isNullOrEmpty()) {
                                // Device registration "succeeded" at the HTTP level but the
                                // backend rejected it (code != 0 or empty token). The token
                                // is useless in that case, so we MUST NOT call action(token).
                                // Log the rejection and fire onFallback instead.
                                createLog(tag, isDebug = true) { "Device registration returned 200 with code=$code, emptyToken=${token.isNullOrEmpty()} — falling back" }
                                onFallback("ledLoginUseCase 200-with-error: code=$code, emptyToken=${token.isNullOrEmpty()}")
                            } else {
                                action(token)
                                createLog(tag, isDebug = true) { "LED login OK: ${it.data?.toLogString()}" }
                                SetupViewModel.LED_TOKEN = token
                                createLog(tag, isDebug = true) { "Device registered successfully" }
                            }
                        } else if (it is NetworkResource.Error) {
                            createLog(tag, isError = true) { "Device registration failed: ${it.message}" }
                            onFallback("ledLoginUseCase error: ${it.message ?: "Unknown error"}")
                        }
                    }
            }
        }
    }

    private fun redirectToMDM(context: Context) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.component = ComponentName(
            "com.zentero.mdm",
            "com.zentero.mdm.SecondaryActivity"
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        createLog(tag) { "Redirecting to MDM" }
        context.startActivity(intent)
    }

    // Called from downloadUpgradeApkFile's success branch: logs in to the LED
    // controller, asks it to install the downloaded APK and, on success, hands
    // over to the MDM app. Any failure is reported through onSdkFailure.
    private fun updateSoftwareLed(onSdkFailure: (String) -> Unit) {
        viewModelScope.launch {
            ledLogin(onSdkFailure) { token ->
                viewModelScope.launch(Dispatchers.IO) {
                    ledUpdateSoftwareUseCase(token, LedUpgradeApkBody("sdcard/v1.apk", true))
                        .collect {
                            if (it is NetworkResource.Success) {
                                val code = it.data?.code
                                if (code == 0) {
                                    createLog(tag) { "Upgrade APK sent successfully" }
                                    redirectToMDM(application)
                                } else {
                                    // Server accepted the request but returned a non-zero code
                                    // — treat as SDK failure.
                                    createLog(tag, isError = true) { "Upgrade APK send returned non-zero code: $code" }
                                    onSdkFailure("ledUpdateSoftwareUseCase non-zero code: $code")
                                }
                            } else if (it is NetworkResource.Error) {
                                createLog(tag, isError = true) { "Upgrade APK send failed: ${it.message}" }
                                onSdkFailure("ledUpdateSoftwareUseCase error: ${it.message ?: "Unknown error"}")
                            }
                        }
                }
            }
        }
    }

    fun downloadUpgradeApkFile(commandId: String, upgradeUrl: String, onSdkFailure: (String) -> Unit) {
        // Ensures onSdkFailure fires at most once per command, even if several
        // failure paths report an error. AtomicBoolean.compareAndSet gives us a
        // lightweight CAS without needing a Mutex.
        val fallbackFired = AtomicBoolean(false)
        val runFallback: (String) -> Unit = { cause ->
            if (fallbackFired.compareAndSet(false, true)) {
                createLog(tag, isWarn = true) {
                    "LED_SDK_FALLBACK update_software cmd=$commandId: $cause — using generic update path"
                }
                onSdkFailure(cause)
            }
        }
        viewModelScope.launch {
            downloadFileUseCase.downloadFileWithPath(upgradeUrl, "sdcard/v1.apk")
                .safeCollect {
                    if (it is NetworkResource.Success) {
                        createLog(tag, isDebug = true) { "Upgrade APK downloaded successfully" }
                        updateSoftwareLed(runFallback)
                    } else if (it is NetworkResource.Error) {
                        createLog(tag, isError = true) { "Upgrade APK download failed: ${it.message}" }
                        runFallback("APK download error: ${it.message ?: "Unknown error"}")
                    } else if (it is NetworkResource.Loading) {
                        createLog(tag, isDebug = true) { "Upgrade APK download in progress" }
                    }
                }
        }
    }

}
