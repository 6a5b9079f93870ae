/*
 * Builds the log text stating the WebView error dialog was already shown currentAttempt times.
 */
package com.zentero.player.presentation.playlist

import util.LogMessages

internal class WebViewAlreadyShownMessage(
    private val currentAttempt: Int
) : () -> String {

    override fun invoke(): String {
        // The count sits between a fixed prefix and a fixed suffix.
        return LogMessages.buildCountMessage(
            StringBuilder().append("WebView error dialog already shown "),
            currentAttempt,
            " times, not showing again."
        )
    }
}
