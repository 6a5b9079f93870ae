/*
 * Reports that the WebView reload limit was exceeded for the given URL.
 */
package com.zentero.player.presentation.playlist.adapter

internal class WebViewErrorLimitMessage(private val url: String) : () -> String {
    override fun invoke(): String =
        "WebView error reload limit (3) exceeded for $url. Triggering onWebViewError."
}
