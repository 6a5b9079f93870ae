/*
 * Lazily prefixes an ExoPlayer cleanup exception's message; a null message prints as "null".
 */
package com.zentero.player.presentation.playlist.adapter

internal class ExoPlayerCleanupErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "ExoPlayer cleanup error: ${e.message}"
}
