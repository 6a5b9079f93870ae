/*
 * Lazily builds a destroy-failure log line by appending the exception's detail to a fixed prefix.
 */
package com.zentero.player.presentation.playlist.adapter

import logging.LogMessages

internal class DestroyFailedMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Destroy failed: ")
        return LogMessages.appendExceptionDetail(e, builder)
    }
}
