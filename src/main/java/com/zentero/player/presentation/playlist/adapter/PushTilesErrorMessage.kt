/*
 * Supplies a tile-injection failure message with the exception's toString appended.
 */
package com.zentero.player.presentation.playlist.adapter

internal class PushTilesErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "Failed to inject smart-screen tiles: $e"
}
