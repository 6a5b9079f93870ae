package com.zentero.player.common.state

import android.app.Application
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.sdk.UpdateSoftwareRunnable
import com.pelrotro.vsapi.VSServiceManager
import com.pelrotro.vsapi.VSSystemManager
import com.renvivex.sdk.SDKSystemHelper
import com.zentero.player.common.ApkVerifier
import com.zentero.player.common.RootUtil
import com.zentero.player.common.UpdateSourcePolicy
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.downloadFile
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.common.update.UpdatePath
import com.zentero.player.domain.entity.UpdateSoftwareExtras
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * An `update_software` command that the open screen carries out: the source is checked against
 * [UpdateSourcePolicy], then the APK is downloaded, verified and installed by the device's path
 * (Philips broadcast, PelroTro VS API, OpenSDK silent install), or the WebView APK is installed or
 * reverted through the root shell. Failures are answered under [commandId].
 */
class UpdateSoftwareCommandState(val commandId: String, val extras: UpdateSoftwareExtras) {

    fun handleUpdateSoftware(activity: FragmentActivity) {
        if (!UpdateSourcePolicy.isTrustedUpdateUrl(extras.url)) {
            replyFailure("Update source is not allowed: ${extras.url}")
            return
        }
        val startMsgSent = Ref.BooleanRef()
        activity.lifecycleScope.launch(Dispatchers.IO) {
            runUpdateStep {
                when {
                    extras.url == "WEB_VIEW_REVERT" ->
                        RootUtil.executeShell("pm uninstall $WEBVIEW_PACKAGE", RevertErrorReplyHandler(this@UpdateSoftwareCommandState), RevertResultHandler(this@UpdateSoftwareCommandState))
                    extras.url.contains("webview", ignoreCase = true) ->
                        runWebViewUpgradeDownload(activity, startMsgSent, Ref.IntRef().apply { element = -1 }, this@UpdateSoftwareCommandState)
                    Build.MANUFACTURER.upperCaseWithNormalize() == "TPV" -> {
                        startUpdateCommand(UpdatePath.PHILIPS)
                        handlePhilipsUpdate(activity, startMsgSent)
                    }
                    else -> handleUpdateSoftwareDeviceSDK(activity, startMsgSent)
                }
            }
        }
    }

    fun replyFailure(message: String) {
        mqtt?.makeReply(false, commandId, "update_software", message)
    }

    /** A file that was not downloaded or not recognised; a failed download has already replied. */
    fun replyUnresolvedDownload(file: File, downloadFailed: Boolean) {
        if (downloadFailed) return
        createLog("UpdateSoftwareCommandState", isError = true, logMessage = unresolvedDownloadMessage(file))
        replyFailure("Downloaded file could not be resolved: ${file.name}")
    }

    /** Whether [file] is an APK of this app (of the MDM app for an mdm-url) signed like the installed one; a failure is recorded and answered. */
    fun verifyDownloadedApk(application: Application, file: File): Boolean {
        val reason = ApkVerifier.verify(application, file, if (extras.isMdmUpdate) "com.zentero.mdm" else application.packageName) ?: return true
        createLog("UpdateSoftwareCommandState", isError = true, logMessage = apkVerificationMessage(file, reason))
        runBlocking { recordUpdateFailure(reason) }
        replyFailure(reason)
        return false
    }

    fun handleUpdateSoftwareVS(file: File, application: Application, downloadFailed: Boolean) {
        if (!file.exists()) return replyUnresolvedDownload(file, downloadFailed)
        if (!verifyDownloadedApk(application, file)) return
        runBlocking { startUpdateCommand(UpdatePath.PELROTRO) }
        UpdateSoftwareRunnable(file, this, application).run()
    }

    fun handleUpdateSoftwareOpenSDK(file: File, application: Application, downloadFailed: Boolean) {
        if (!file.exists()) return replyUnresolvedDownload(file, downloadFailed)
        if (!verifyDownloadedApk(application, file)) return
        runBlocking { startUpdateCommand(UpdatePath.SDK) }
        UpdateSoftwareRunnable(this, application, file).run()
    }

    companion object {
        private const val WEBVIEW_PACKAGE = "com.google.android.webview"

        /** Downloads the WebView APK (progress through [WebViewDownloadProgress]) and installs it as root. */
        @JvmStatic
        fun runWebViewUpgradeDownload(
            activity: FragmentActivity,
            startMsgSent: Ref.BooleanRef,
            lastProgress: Ref.IntRef,
            state: UpdateSoftwareCommandState
        ) {
            val file = activity.downloadFile(
                strUrl = state.extras.url,
                progressHandler = WebViewDownloadProgress(startMsgSent, lastProgress, state),
                urlGuard = { url -> UpdateSourcePolicy.isTrustedUpdateUrl(url.toString()) },
            )
            if (!file.exists() || file.length() == 0L) return
            createLog("UpdateSoftwareCommandState", isInfo = true, logMessage = InstallStartedLog)
            RootUtil.executeShell("pm install -r -d ${file.path}", InstallErrorHandler(state), InstallResultHandler(state))
        }

        /** Installs through the PelroTro VS API; a false result is answered as a failure. */
        @JvmStatic
        fun runPelroTroInstall(state: UpdateSoftwareCommandState, application: Application, file: File) {
            try {
                val result = (VSServiceManager.getService(application, "vssystem") as VSSystemManager).installApp(file.path)
                createLog("UpdateSoftwareCommandState", isInfo = true, logMessage = VsInstallApkResultLog(result, file))
                if (!result) {
                    createLog("UpdateSoftwareCommandState", isError = true, logMessage = VsInstallAppFalseLog(file))
                    state.replyFailure("VS installApp returned false")
                }
            } catch (e: Exception) {
                createLog("UpdateSoftwareCommandState", isError = true, logMessage = VsExceptionLog(e))
                state.replyFailure(e.toDetailedLogString())
            }
        }

        /** Installs silently through the OpenSDK; a false result is answered as a failure. */
        @JvmStatic
        fun runOpenSdkInstall(state: UpdateSoftwareCommandState, application: Application, file: File) {
            try {
                val result = SDKSystemHelper.I.installAPKSilent(application.packageName, file.path)
                createLog("UpdateSoftwareCommandState", isInfo = true, logMessage = SdkInstallResultLogMessage(result))
                if (!result) {
                    createLog("UpdateSoftwareCommandState", isError = true, logMessage = OpenSdkInstallFalseLog(file))
                    state.replyFailure("OpenSDK installAPKSilent returned false")
                }
            } catch (e: Exception) {
                createLog("UpdateSoftwareCommandState", isError = true, logMessage = OpenSdkExceptionLog(e))
                state.replyFailure(e.toDetailedLogString())
            }
        }
    }
}
