package com.zentero.player.presentation.playlist

import android.app.Dialog
import com.zentero.player.common.extensions.saveUIRefreshRetriesCount

internal class WebViewDownloadSuccess(private val dialog: Dialog, private val fragment: PlaylistFragment) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        // Resets the stored UI refresh retry count to zero, then clears the fragment's download
        // flag.
        fragment.requireContext().saveUIRefreshRetriesCount(0)
        fragment.progressWebViewDownload = false
    }
}
