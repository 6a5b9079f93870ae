/*
 * Turns download callbacks into log lines and, on failure, into an update_software error reply.
 * The start flag and the last percentage live in Ref cells that the caller passes in, so their
 * values persist across callbacks. Progress logs a start line once at 0, one line per changed
 * percentage and an end line on reaching 100.
 */
package com.zentero.player.common.state

import com.zentero.player.common.DownloadProgress
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.toDetailedLogString
import kotlin.jvm.internal.Ref

class WebViewDownloadProgress(
    private val startMsgSent: Ref.BooleanRef,
    private val lastProgress: Ref.IntRef,
    private val state: UpdateSoftwareCommandState
) : DownloadProgress {
    override fun onDownloadProgress(progress: Int, total: Long, current: Long) {
        // The start line is tied to a callback that reports exactly 0. If the first reported value
        // is higher, the start line never appears.
        if (progress == 0 && !startMsgSent.element) {
            startMsgSent.element = true
            createLog(
                "UpdateSoftwareCommandState",
                isErrorMqttLogEnabled = true,
                message = DownloadStartedLog
            )
        }
        // The old value is captured here because the update below makes lastProgress equal
        // progress, and the end check needs the value from before.
        val previousProgress = lastProgress.element
        if (lastProgress.element != progress) {
            lastProgress.element = progress
            createLog(
                "UpdateSoftwareCommandState",
                isErrorMqttLogEnabled = true,
                message = DownloadingProgressLog(progress)
            )
        }
        // For example, with the last value at 99 and the new one at 100, progress 100 is logged
        // and then the end line. A repeated 100 logs neither.
        if (progress == 100 && previousProgress != progress) {
            lastProgress.element = progress
            createLog(
                "UpdateSoftwareCommandState",
                isErrorMqttLogEnabled = true,
                message = DownloadEndedLog
            )
        }
    }

    /**
     * The reply is sent before the error log and is skipped when mqtt is null.
     */
    override fun onError(e: Exception) {
        mqtt?.makeReply(
            isSucceed = false,
            commandId = state.commandId,
            command = "update_software",
            message = e.toDetailedLogString()
        )
        createLog(
            "UpdateSoftwareCommandState",
            isErrorLogEnabled = true,
            message = DownloadErrorDetailLog(e)
        )
    }
}
