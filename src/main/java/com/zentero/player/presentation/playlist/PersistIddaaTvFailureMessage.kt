/*
 * When invoked, builds the log text for a failed save of the iddaa-tv extension, including the
 * exception.
 */
package com.zentero.player.presentation.playlist

private class PersistIddaaTvFailureMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "Failed to persist iddaa-tv extension: " + e
}
