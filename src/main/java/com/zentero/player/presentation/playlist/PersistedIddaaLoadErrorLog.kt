/*
 * Builds a message on demand for a failure to load the persisted iddaa-tv extension by appending
 * the exception to a prefix.
 */
package com.zentero.player.presentation.playlist

import helpers.LogMessages

private class PersistedIddaaLoadErrorLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String =
        LogMessages.appendException(e, StringBuilder("Failed to load persisted iddaa-tv extension: "))
}
