/*
 * Private builder for destroy-failure lines, made the same way as DestroyFailedMessage: fixed
 * prefix plus the exception's detail.
 */
package com.zentero.player.presentation.playlist.adapter

import logging.LogMessages

private class DestroyFailedMessageAlt(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Destroy failed: ")
        return LogMessages.appendExceptionDetail(e, builder)
    }
}
