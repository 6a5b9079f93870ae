/*
 * Wraps a fixed string as the message function RequestListener passes to createLog.
 */
package com.zentero.player.presentation.playlist.adapter

internal class LoadErrorMessage(private val message: String) : () -> String {
    override fun invoke(): String {
        return message
    }
}
