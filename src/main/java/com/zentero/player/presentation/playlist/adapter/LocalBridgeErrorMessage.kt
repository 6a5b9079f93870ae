/*
 * Supplies a fixed failure message with the exception's toString appended at the end.
 */
package com.zentero.player.presentation.playlist.adapter

internal class LocalBridgeErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "Failed to register iddaa local JS bridges: $e"
}
