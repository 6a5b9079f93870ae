/*
 * Puts the installing-WebView title and please-wait message from the fragment's string resources
 * into a builder, and leaves its buttons and other options unchanged.
 */
package com.zentero.player.presentation.setup

import android.app.AlertDialog
import com.zentero.player.R

/**
 * Builds the dialog for installing WebView APK.
 */
internal class InstallerDialogBuilder(private val fragment: SetupFragment) : (AlertDialog.Builder) -> Unit {

    override fun invoke(alertDialog: AlertDialog.Builder) {
        alertDialog.setTitle(fragment.getString(R.string.installing_webView_apk))
        alertDialog.setMessage(fragment.getString(R.string.webView_apk_is_being_installed_please_wait))
    }
}
