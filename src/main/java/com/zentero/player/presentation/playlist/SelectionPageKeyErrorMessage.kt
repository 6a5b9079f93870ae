package com.zentero.player.presentation.playlist

internal class SelectionPageKeyErrorMessage(private val e: Exception) : () -> String {
    /**
     * Text matches ChannelPageKeyErrorMessage and drops the stack trace.
     */
    override fun invoke(): String = "Error when load partner qr page -> ${e.message}"
}
