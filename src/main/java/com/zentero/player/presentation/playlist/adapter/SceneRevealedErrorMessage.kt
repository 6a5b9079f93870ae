/*
 * Uses only the exception's message, which prints as null when absent.
 */
package com.zentero.player.presentation.playlist.adapter

internal class SceneRevealedErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "onSceneRevealed error: ${e.message}"
}
