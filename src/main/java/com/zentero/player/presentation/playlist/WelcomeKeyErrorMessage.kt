package com.zentero.player.presentation.playlist

internal class WelcomeKeyErrorMessage(private val e: Exception) : () -> String {
    /**
     * Keeps only e.message, and a null message prints as "null".
     */
    override fun invoke(): String = "Error when handling welcome-page key -> ${e.message}"
}
