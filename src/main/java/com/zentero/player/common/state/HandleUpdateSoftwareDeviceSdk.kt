/*
 * Downloads an update APK for an UpdateSoftwareCommandState with the same progress logging, error
 * reporting and shared start flag as the Philips path, then picks an installer by device
 * manufacturer. The downloaded file and whether onError fired are passed to handleUpdateSoftwareVS
 * or handleUpdateSoftwareOpenSDK.
 */
package com.zentero.player.common.state

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.zentero.player.common.DownloadProgress
import com.zentero.player.common.UpdateSourcePolicy
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.downloadFile
import com.zentero.player.common.extensions.toDetailedLogString
import kotlin.jvm.internal.Ref

internal fun UpdateSoftwareCommandState.handleUpdateSoftwareDeviceSDK(
    activity: FragmentActivity,
    startMsgSent: Ref.BooleanRef
) {
    // Captured by onError, but its value is read only once, when downloadFile returns, and passed
    // on as a plain Boolean, so a later change would not reach the installer helpers.
    var downloadFailed = Ref.BooleanRef()
    val file = activity.downloadFile(
        strUrl = extras.url.ifEmpty { "https://player-updates.example/storage/android/release.apk" },
        progressHandler = object : DownloadProgress {
            override fun onDownloadProgress(
                percent: Int,
                max: Long,
                progress: Long
            ) {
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

            // replyFailure is called before logging, so the reply carries the same detailed string
            // that is then logged as a warning.
            override fun onError(e: Exception) {
                downloadFailed.element = true
                replyFailure(e.toDetailedLogString())
                createLog("UpdateSoftwareCommandState", warning = true) { e.toDetailedLogString() }
            }
        },
        urlGuard = { url -> UpdateSourcePolicy.isTrustedUpdateUrl(url.toString()) },
    )

    // Manufacturer is compared case-insensitively, so "PelroTro" also takes the VS path.
    if (Build.MANUFACTURER.equals("PELROTRO", ignoreCase = true)) {
        handleUpdateSoftwareVS(
            file = file,
            application = activity.application,
            downloadFailed = downloadFailed.element
        )
    } else {
        // Every other manufacturer, for example one reported as "Philips", takes the OpenSDK path.
        handleUpdateSoftwareOpenSDK(
            file = file,
            application = activity.application,
            downloadFailed = downloadFailed.element
        )
    }
}
