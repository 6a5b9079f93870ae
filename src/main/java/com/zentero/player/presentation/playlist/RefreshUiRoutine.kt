package com.zentero.player.presentation.playlist

import util.LogMessages
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import kotlinx.coroutines.delay

// Switches the UI mode back to day through a root shell and restarts the app once that succeeds
internal suspend fun PlaylistFragment.refreshUiRoutine() {
    // Waits 2.5 seconds before running the shell command.
    delay(2500)
    RootUtil.executeShell(
        "cmd uimode night no",
        { exception: Throwable ->
            "PlaylistFragment".createLog(saveToFile = true) {
                LogMessages.appendErrorMessage(exception, StringBuilder("Refresh UI Error! "))
            }
        },
        { msg: String ->
            "PlaylistFragment".createLog(saveToFile = true) {
                "UI Refreshed successfully! $msg"
            }
            // The restart happens only in the success callback; on failure the error is logged and
            // the app keeps running.
            with(DeviceInfoExtensions) { requireContext().restartApp() }
        }
    )
}
