/*
 * Retry action for a WebView error dialog: it builds a fresh download-progress dialog, dismisses
 * the error dialog, then restarts the download with it.
 */
package com.zentero.player.presentation.setup

import android.content.DialogInterface
import com.zentero.player.common.extensions.alertDialog

internal class WebViewErrorRetry(private val fragment: SetupFragment) : (DialogInterface) -> Unit {

    override fun invoke(errorDialog: DialogInterface) {
        val dialog =
            alertDialog(fragment.requireContext(), WebViewDownloadDialogBuilder(fragment))
        errorDialog.dismiss()
        fragment.downloadAndInstallWebView(dialog)
    }
}
