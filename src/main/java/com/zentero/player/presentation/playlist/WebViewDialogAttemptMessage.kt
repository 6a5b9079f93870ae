/*
 * Builds a one-based attempt line, e.g. currentAttempt 0 gives "Attempt: 1/3".
 */
package com.zentero.player.presentation.playlist

internal class WebViewDialogAttemptMessage(
    private val currentAttempt: Int
) : () -> String {

    override fun invoke(): String {
        return "Showing WebView error dialog. Attempt: ${currentAttempt + 1}/3"
    }
}
