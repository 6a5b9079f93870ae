/*
 * When invoked, builds the log text for a failed host program clear, including the exception.
 */
package com.zentero.player.presentation.playlist

private class ClearSmartScreenTileFailureMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "Failed to clear host program: " + e
}
