/*
 * Downloads an update APK for an UpdateSoftwareCommandState. If the file exists, has a MIME type
 * and passes verifyDownloadedApk, it is broadcast to an installer through a custom intent action.
 * Progress callbacks log start and end, and onError reports through replyFailure. The caller's
 * startMsgSent flag is shared, so the start message is logged at most once across calls that pass
 * the same reference.
 */
package com.zentero.player.common.state

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.zentero.player.common.DownloadProgress
import com.zentero.player.common.UpdateSourcePolicy
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.downloadFile
import com.zentero.player.common.extensions.getMimeType
import com.zentero.player.common.extensions.toDetailedLogString
import kotlin.jvm.internal.Ref

internal fun UpdateSoftwareCommandState.handlePhilipsUpdate(
    activity: FragmentActivity,
    startMsgSent: Ref.BooleanRef,
) {
    // Set by onError and read after downloadFile returns, so replyUnresolvedDownload can tell a
    // reported download error apart from a missing or untyped file.
    var downloadFailed = Ref.BooleanRef()
    val file = activity.downloadFile(
        strUrl = extras.url.ifEmpty { "https://player-updates.example/storage/android/release.apk" },
        progressHandler = object : DownloadProgress {
            override fun onDownloadProgress(
                percent: Int,
                max: Long,
                progress: Long
            ) {
                // The start message fires only on a report of exactly 1 percent, so a download
                // whose progress jumps from 0 to 2 never logs it.
                if (percent == 1) {
                    if (!startMsgSent.element) {
                        startMsgSent.element = true
                        createLog("UpdateSoftwareCommandState", info = true) { "Please wait, update download started.." }
                    }
                }
                if (percent == 100) {
                    createLog("UpdateSoftwareCommandState", info = true) { "Please wait, update download ended.." }
                }
            }

            override fun onError(e: Exception) {
                downloadFailed.element = true
                replyFailure(e.toDetailedLogString())
                createLog("UpdateSoftwareCommandState", warning = true) { e.toDetailedLogString() }
            }
        },
        urlGuard = { url -> UpdateSourcePolicy.isTrustedUpdateUrl(url.toString()) },
    )

    // A missing file and a file whose MIME type cannot be resolved from its file URI both end in
    // replyUnresolvedDownload.
    if (file.exists()) {
        val u = Uri.fromFile(file).toString()
        val mimeType = getMimeType(u)
        if (mimeType.isNullOrBlank()) {
            replyUnresolvedDownload(file, downloadFailed.element)
        } else if (verifyDownloadedApk(activity.application, file)) {
            // Hand the verified APK to the Philips firmware installer
            val intent = Intent()
            intent.setAction("php.intent.action.UPDATE_APK")
            intent.putExtra("filePath", file.path)
            intent.putExtra("keep", false)
            intent.putExtra("packageName", "com.zentero.player")
            intent.putExtra("activityName", "com.zentero.player.presentation.MainActivity")
            intent.addFlags(16777216)
            activity.sendBroadcast(intent)
        }
    } else {
        replyUnresolvedDownload(file, downloadFailed.element)
    }
}
