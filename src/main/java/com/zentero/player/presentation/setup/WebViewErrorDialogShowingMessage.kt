/*
 * Builds the dialog log text with a zero-based attempt, so 0 prints "Attempt: 1/3".
 */
package com.zentero.player.presentation.setup

private class WebViewErrorDialogShowingMessage(private val currentAttempt: Int) : () -> String {
    override fun invoke(): String = "Showing WebView error dialog. Attempt: ${currentAttempt + 1}/3"
}
