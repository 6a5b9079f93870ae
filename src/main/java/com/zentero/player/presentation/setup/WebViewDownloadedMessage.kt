/*
 * Returns the same fixed download-success text on every call, as a function value.
 */
package com.zentero.player.presentation.setup

/**
 * Function to message that WebView APK was downloaded successfully.
 */
internal object WebViewDownloadedMessage : () -> String {

    override fun invoke(): String = "WebView APK downloaded successfully!"
}
