/*
 * Singleton function object returning a fixed message about showing the WebView error dialog.
 */
package com.zentero.player.presentation.setup

internal object WebViewErrorDialogLambda : () -> String {
    override fun invoke(): String = "WebView is not working properly, showing error dialog..."
}
