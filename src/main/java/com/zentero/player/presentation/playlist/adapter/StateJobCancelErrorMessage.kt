/*
 * Lazily builds a state job cancel error line by appending the exception's detail to a fixed
 * prefix.
 */
package com.zentero.player.presentation.playlist.adapter

import logging.LogMessages

private class StateJobCancelErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("State job cancel error: ")
        return LogMessages.appendExceptionDetail(e, builder)
    }
}
