package com.zentero.player.presentation.playlist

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

/**
 * Callbacks may come from any thread, so all view work is posted to the main looper.
 */
class DownloadWebViewProgressListener(
    private val fragment: PlaylistFragment,
    private val dialog: Dialog
) : DownloadProgress {

    /**
     * Only progress and total are shown and current is unused; total is formatted for the device
     * locale.
     */
    override fun onDownloadProgress(progress: Int, total: Long, current: Long) {
        val msg = buildString {
            append("%")
            append(progress)
            append(" of ")
            append(Formatter.formatFileSize(fragment.requireContext(), total))
            append(" downloaded")
        }
        val mainLooper = Handler(Looper.getMainLooper())
        mainLooper.post { setProgressMessage(dialog, msg) }
    }

    /**
     * Both this line and the posted task call dismiss, so the dialog closes twice.
     */
    override fun onError(e: Exception) {
        val mainLooper = Handler(Looper.getMainLooper())
        mainLooper.post { dismissWithErrorToast(dialog, fragment) }
        dialog.dismiss()
        createLog("PlaylistFragment", message = { e.toDetailedLogString() })
    }

    companion object {
        fun dismissWithErrorToast(dialog: Dialog, fragment: PlaylistFragment) {
            dialog.dismiss()
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.error_when_downloading_webView),
                Toast.LENGTH_SHORT
            ).show()
        }

        fun setProgressMessage(dialog: Dialog, message: String) {
            // Blocks back press and outside taps so the dialog stays up during the download.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // Needs a layout holding android.R.id.message; if it is missing, findViewById returns
            // null and this throws.
            dialog.findViewById<TextView>(android.R.id.message)!!.text = message
        }
    }

}
