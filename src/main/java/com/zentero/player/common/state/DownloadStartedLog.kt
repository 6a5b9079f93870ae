/*
 * Supplies, when invoked, the fixed message logged when a WebView update download begins.
 */
package com.zentero.player.common.state

internal object DownloadStartedLog : () -> String {
    override fun invoke() = "Please wait, WebView update download started.."
}
