package com.zentero.player.common.state

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.fragment.app.FragmentActivity
import app.sdk.ScreenshotCallback
import com.renvivex.sdk.SDKMediaHelper
import com.zentero.player.OctopusApp
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.convertBitmapToBase64
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.resizeBitmap
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.presentation.MainViewModel
import java.io.File

/**
 * A `send_screenshot` command waiting for the screen that is open. The picture comes from the
 * device SDK when it is connected, otherwise from the activity's window through PixelCopy. It is
 * scaled to 960x540 (540x960 on a vertical device), published on screenshots_<tag> and answered
 * with the screenshot reply under the command id [id].
 */
class ScreenshotCommandState(val id: String) {

    fun handleScreenshot(activity: FragmentActivity) {
        try {
            if (MainViewModel.CURRENT_SDK_IS_CONNECTED) {
                val file = screenshotFile(activity, id)
                SDKMediaHelper.I.saveScreenShot(file.path) { result -> ScreenshotCallback(activity, file.path, this, file).call(result) }
            } else {
                val window = activity.window
                val view = window.decorView
                val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                PixelCopy.request(window, bitmap, { result -> onPixelCopyFinished(bitmap, this, result) }, Handler(Looper.getMainLooper()))
            }
        } catch (e: Exception) {
            replyFailure(e.toDetailedLogString())
        }
    }

    private fun sendScreenshot(source: Bitmap) {
        val bitmap = if (DeviceInfoExtensions.isHorizontalDevice(OctopusApp.appContext)) {
            source.resizeBitmap(960, 540)
        } else {
            source.resizeBitmap(540, 960)
        }
        val screenshot = bitmap.convertBitmapToBase64()
        mqtt?.sendScreenshot(true, id, screenshot)
        octopusMqtt?.makeScreenshotReply(true, id, screenshot)
        createLog("ScreenshotCommandState", false, true) { "Screenshot sent ($id)" }
    }

    private fun replyFailure(message: String) {
        createLog("ScreenshotCommandState", isError = true) { "send_screenshot failed: $message" }
        octopusMqtt?.makeScreenshotReply(false, id, null, message)
    }

    /** Sends the picture saved at [file], or a failure reply when there is none; the file is removed. */
    private fun sendSavedFile(file: File) {
        val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.path) else null
        if (bitmap != null) sendScreenshot(bitmap) else replyFailure("No screenshot at ${file.path}")
        file.delete()
    }

    companion object {
        private fun screenshotFile(activity: FragmentActivity, id: String) =
            File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir, "screenshot_$id.png")

        /** PixelCopy's answer: the copied window is sent on success, otherwise a failure reply. */
        @JvmStatic
        fun onPixelCopyFinished(bitmap: Bitmap, state: ScreenshotCommandState, result: Int) {
            if (result == PixelCopy.SUCCESS) state.sendScreenshot(bitmap) else state.replyFailure("PixelCopy failed ($result)")
        }

        /** The device SDK has saved the screenshot to [file] ([path]); [result] is its answer. */
        @JvmStatic
        fun onOpenSdkScreenshotSaved(state: ScreenshotCommandState, activity: FragmentActivity, file: File, path: String, result: String?) {
            createLog("ScreenshotCommandState", false, true) { "OpenSDK screenshot saved to $path: $result" }
            state.sendSavedFile(file)
        }

        /** Runs after the Philips firmware had its time to write the screenshot to [file]. */
        @JvmStatic
        fun onPhilipsScreenshotDelayed(activity: FragmentActivity, path: String, state: ScreenshotCommandState, file: File) {
            createLog("ScreenshotCommandState", false, true) { "Philips screenshot at $path" }
            state.sendSavedFile(file)
        }

        /** Takes the screenshot with `screencap` as root, then sends the file it wrote. */
        @JvmStatic
        fun captureRootedScreenshot(activity: FragmentActivity, state: ScreenshotCommandState) {
            val file = screenshotFile(activity, state.id)
            RootUtil.executeShell(
                "screencap -p ${file.path}",
                onError = { e -> state.replyFailure(e.toDetailedLogString()) },
                onSuccess = { state.sendSavedFile(file) }
            )
        }
    }
}
