/*
 * Fixed message supplier that DownloadsNavigationManager logs after it opens the downloads folder.
 */
package com.zentero.player.presentation.playlist

internal object GoToDownloadsFolderMessage : () -> String {
    override fun invoke(): String {
        return "WebView APK downloaded successfully!";
    }
}
