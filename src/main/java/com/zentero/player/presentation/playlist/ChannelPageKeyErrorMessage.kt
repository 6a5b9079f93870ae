package com.zentero.player.presentation.playlist

internal class ChannelPageKeyErrorMessage(private val e: Exception) : () -> String {
    /**
     * Keeps only e.message, and a null message prints as "null".
     */
    override fun invoke(): String = "Error when load partner qr page -> ${e.message}"
}
