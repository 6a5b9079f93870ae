/*
 * Builds the log message for a failed legacy LED key cleanup, with the exception's message
 * appended to a fixed prefix.
 */
package com.zentero.player.presentation.setup

import outline.LogMessages

private class LegacyLedCleanupFailedLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Legacy LED key cleanup failed: ")
        return LogMessages.appendMessage(e, builder)
    }
}
