/*
 * Lazily builds a sync job cancel error line by appending the exception's detail to a fixed
 * prefix.
 */
package com.zentero.player.presentation.playlist.adapter

import logging.LogMessages

internal class SyncJobCancelErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Sync job cancel error: ")
        return LogMessages.appendExceptionDetail(e, builder)
    }
}
