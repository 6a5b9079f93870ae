/*
 * Reads the WebView's URL at each call, so the result may be null and reflects the page at that
 * moment.
 */
package com.zentero.player.presentation.playlist.adapter

import android.webkit.WebView

internal class WebViewUrlMessage(private val webView: WebView) : () -> String? {
    override fun invoke(): String? = webView.url
}
