/*
 * On a successful install, closes the installer dialog, starts a coroutine on the IO dispatcher
 * that reboots the device through a root shell, and logs success at once.
 */
package com.zentero.player.presentation.setup

import android.app.Dialog
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Handles installation success message by dismissing the install dialog, restarting the device, and logging the success.
 */
internal class InstallerSuccessHandler(private val installerDialog: Dialog) : (String) -> Unit {

    override fun invoke(result: String) {
        installerDialog.dismiss()
        try {
            // A new CoroutineScope is made on each call and the job is not kept, so nothing here
            // can cancel the reboot.
            CoroutineScope(Dispatchers.IO).launch {
                // The 2.5 s wait means the success log below, which runs without waiting, is
                // issued before the reboot command.
                delay(2500L)
                // Shell errors and shell messages each go to their own callback, and both are
                // logged.
                RootUtil.executeShell("reboot", { error -> createLog("SetupFragment") { "Error when rebooting: $error" } }, { msg -> createLog("SetupFragment") { "Message when rebooting: $msg" } })
            }
        } catch (e: Exception) {
            createLog("SetupFragment") { e.toDetailedLogString() }
        }
        // Runs as soon as launch returns, before the reboot has happened.
        createLog("SetupFragment", isSuccess = true) { "WebView APK installed successfully! Restarting.." }
    }
}
