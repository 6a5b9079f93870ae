/*
 * Fixed text that InstallSuccessHandler logs while the delayed reboot is pending.
 */
package com.zentero.player.presentation.playlist

internal object WebViewInstalledMessage : () -> String {
    override fun invoke(): String {
        return "WebView APK installed successfully! Restarting..";
    }
}
