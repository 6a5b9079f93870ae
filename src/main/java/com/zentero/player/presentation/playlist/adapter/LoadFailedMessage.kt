/*
 * Prefixes the message with "onLoadFailed:" and no space; loadFallbackImage logs it.
 */
package com.zentero.player.presentation.playlist.adapter

internal class LoadFailedMessage(private val message: String) : () -> String {
    override fun invoke(): String {
        return "onLoadFailed:$message"
    }
}
