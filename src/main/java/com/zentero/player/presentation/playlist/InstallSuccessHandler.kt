/*
 * Success callback for the WebView install that dismisses the dialog, logs success and schedules a
 * device reboot on an IO coroutine. The reboot command runs through RootUtil, and
 * RebootErrorHandler and RebootMessageHandler log its outcome.
 */
package com.zentero.player.presentation.playlist

import android.app.Dialog
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class InstallSuccessHandler(private val installerDialog: Dialog) : (String) -> Unit {
    override fun invoke(message: String) {
        installerDialog.dismiss();

        try {
            // Give the log a moment before the device reboots
            CoroutineScope(Dispatchers.IO).launch {
                delay(2500);
                RootUtil.executeShell(
                    "reboot", RebootErrorHandler, RebootMessageHandler
                );
            };
        } catch (e: Exception) {
            createLog(
                "PlaylistFragment",
                message = DetailedErrorMessage(e));
        }

        createLog(
            "PlaylistFragment",
            isSuccess = true,
            message = WebViewInstalledMessage);
    }
}
