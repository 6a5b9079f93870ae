/*
 * Renders a download percentage into a progress message, so 42 gives "downloading %42..".
 */
package com.zentero.player.common.state

internal class DownloadingProgressLog(private val progress: Int) : () -> String {
    override fun invoke() = "Please wait, WebView update downloading %$progress.."
}
