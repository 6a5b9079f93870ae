/*
 * Lazily builds a cleanup error line; a null exception message prints as "null".
 */
package com.zentero.player.presentation.playlist.adapter

internal class CleanupErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "Cleanup error: ${e.message}"
}
