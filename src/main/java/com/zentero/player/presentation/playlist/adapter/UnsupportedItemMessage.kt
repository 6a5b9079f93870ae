/*
 * Supplies a fixed log message for an item rejected as exceeding capabilities.
 */
package com.zentero.player.presentation.playlist.adapter

internal object UnsupportedItemMessage : () -> String {
    override fun invoke(): String {
        return "Item is not supported! (EXCEEDS_CAPABILITIES)"
    }
}
