/*
 * Builds the log text for a skipped WebView error dialog by giving the attempt count and closing
 * text to LogMessages.appendIntAndString with a prefixed builder.
 */
package com.zentero.player.presentation.setup

import formatting.LogMessages

private class WebViewErrorAlreadyShownMessage(private val currentAttempt: Int) : () -> String {
    override fun invoke(): String = LogMessages.appendIntAndString(
        StringBuilder("WebView error dialog already shown "),
        currentAttempt,
        " times, not showing again."
    )
}
