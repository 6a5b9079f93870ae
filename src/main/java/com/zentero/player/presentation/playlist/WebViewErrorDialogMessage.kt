package com.zentero.player.presentation.playlist

/**
 * One shared instance serves every log call, with fixed text.
 */
internal object WebViewErrorDialogMessage : () -> String {
    override fun invoke(): String = "WebView is not working properly, showing error dialog..."
}
