/*
 * Failure callback for the WebView install that closes the progress dialog, then logs the
 * throwable with a toast shown.
 */
package com.zentero.player.presentation.playlist

import android.app.Dialog
import com.zentero.player.common.extensions.createLog

internal class InstallErrorHandler(private val installerDialog: Dialog) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Dismissing first means the dialog does not stay open after a failed install.
        installerDialog.dismiss();
        createLog(
            "PlaylistFragment",
            showToast = true,
            message = InstallErrorMessage(
                e
            )
        );
    }
}
