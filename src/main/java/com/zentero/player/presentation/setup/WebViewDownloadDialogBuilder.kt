/*
 * Fills an AlertDialog builder with the title and message for a WebView package download in
 * progress, reading both strings through the fragment.
 */
package com.zentero.player.presentation.setup

import android.app.AlertDialog
import com.zentero.player.R

internal class WebViewDownloadDialogBuilder(
    private val fragment: SetupFragment
) : (AlertDialog.Builder) -> Unit {

    override fun invoke(alertDialog: AlertDialog.Builder) {
        alertDialog.setTitle(fragment.getString(R.string.downloading_webView_apk))
        alertDialog.setMessage(fragment.getString(R.string.webView_apk_is_being_downloaded_please_wait))
    }
}
