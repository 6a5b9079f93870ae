/*
 * Handles a failed install by closing the installer dialog and then logging the throwable's
 * details under the SetupFragment tag.
 */
package com.zentero.player.presentation.setup

import android.app.Dialog
import com.zentero.player.common.extensions.createLog
import helpers.LogMessages

/**
 * Handles installation failure message by dismissing the install dialog and logging the error.
 */
internal class InstallerFailureHandler(private val installerDialog: Dialog) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        // Dismissal comes first, so the dialog closes before any log text is built.
        installerDialog.dismiss()
        createLog("SetupFragment", isError = true) {
            LogMessages.appendThrowableInfo(e, StringBuilder("Error installing WebView APK: "))
        }
    }
}
