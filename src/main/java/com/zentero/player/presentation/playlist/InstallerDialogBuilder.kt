/*
 * Fills an AlertDialog.Builder with the install title and the please-wait message, resolving both
 * strings through the given fragment.
 */
package com.zentero.player.presentation.playlist

import android.app.AlertDialog
import com.zentero.player.R

internal class InstallerDialogBuilder(private val fragment: PlaylistFragment) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(alertDialog: AlertDialog.Builder) {
        alertDialog.setTitle(fragment.getString(R.string.installing_webView_apk));
        alertDialog.setMessage(fragment.getString(R.string.webView_apk_is_being_installed_please_wait));
    }
}
