/*
 * Wraps an already built error string so it can be handed over as a message supplier.
 */
package com.zentero.player.presentation.playlist.adapter

internal class FatalItemMessage(private val errorMessage: String) : () -> String {
    override fun invoke(): String = errorMessage
}
