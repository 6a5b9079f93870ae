/*
 * Wraps an already-built string so it fits the same lazy log-supplier shape as the other messages.
 */
package com.zentero.player.presentation.playlist

private class MessageLog(private val message: String) : () -> String {
    override fun invoke(): String = message
}
