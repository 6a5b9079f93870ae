/*
 * Shows WebView download progress in a setup dialog and reports download failures to the user.
 * Progress and error callbacks post their dialog and toast work to the main looper, and the
 * companion helpers do the actual view updates.
 */
package com.zentero.player.presentation.setup

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.widget.TextView
import android.widget.Toast

import com.zentero.player.R
import com.zentero.player.common.DownloadProgress
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString

class WebViewDownloadProgress(
    private val fragment: SetupFragment,
    private val dialog: Dialog
) : DownloadProgress {
    override fun onDownloadProgress(
        progress: Int,
        total: Long,
        current: Long
    ) {
        // The percent sign comes before the number, so progress 42 gives "%42 of " plus the
        // formatted total size plus " downloaded".
        val actionString = "%$progress of ${Formatter.formatFileSize(
            fragment.requireContext(), total)} downloaded"
        // Dialog views must be changed on the main thread, so the update is posted to the main
        // looper.
        Handler(Looper.getMainLooper()).post {
            showProgressMessage(dialog, actionString)
        }
    }

    override fun onError(e: Exception) {
        // The dialog is dismissed right away on the calling thread, and the posted task shows the
        // error toast later.
        Handler(Looper.getMainLooper()).post { showErrorAndDismiss(dialog, fragment) }
        dialog.dismiss()
        createLog("SetupFragment") { e.toDetailedLogString() }
    }

    companion object {
        fun showProgressMessage(dialog: Dialog, msgText: String) {
            // Every progress update locks the dialog against back presses and outside touches.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // The dialog's layout must contain android.R.id.message, or assigning to the non-null
            // TextView throws.
            val dialogMessage: TextView = dialog.findViewById<TextView>(android.R.id.message)!!
            dialogMessage.text = msgText
        }

        fun showErrorAndDismiss(dialog: Dialog, fragment: SetupFragment) {
            dialog.dismiss()
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.error_when_downloading_webView),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
