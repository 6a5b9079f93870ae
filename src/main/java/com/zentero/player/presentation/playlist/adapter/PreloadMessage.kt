/*
 * Wraps a ready-made message as a supplier returning it unchanged.
 */
package com.zentero.player.presentation.playlist.adapter

internal class PreloadMessage(private val message: String) : () -> String {
    override fun invoke(): String = message
}
