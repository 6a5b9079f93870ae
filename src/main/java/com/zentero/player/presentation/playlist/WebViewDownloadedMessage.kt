/*
 * Fixed success text for a finished WebView APK download, identical to GoToDownloadsFolderMessage.
 */
package com.zentero.player.presentation.playlist

internal object WebViewDownloadedMessage : () -> String {
    override fun invoke(): String {
        return "WebView APK downloaded successfully!";
    }
}
