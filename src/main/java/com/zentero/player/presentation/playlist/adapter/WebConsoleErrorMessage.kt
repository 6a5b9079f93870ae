/*
 * Formats a web error line with the current URL and the message; a null URL prints as "null".
 */
package com.zentero.player.presentation.playlist.adapter

private class WebConsoleErrorMessage(
    private val currentUrl: String?,
    private val message: String,
) : () -> String {
    override fun invoke(): String = "ERROR on $currentUrl: $message"
}
