/*
 * Supplies, when invoked, the fixed message logged once a WebView update download reaches its end.
 */
package com.zentero.player.common.state

internal object DownloadEndedLog : () -> String {
    override fun invoke() = "Please wait, WebView update download ended.."
}
