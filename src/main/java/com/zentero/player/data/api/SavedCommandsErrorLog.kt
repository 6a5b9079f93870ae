/*
 * Supplies log text for an exception thrown while processing saved commands.
 */
package com.zentero.player.data.api

import strings.LogMessages

/** Log message when processSavedCommands throws. */
private class SavedCommandsErrorLog(private val e: Exception) : () -> String {
    /**
     * The text is built only when the provider is invoked.
     */
    override fun invoke(): String = LogMessages.appendExceptionDetail(
        e,
        StringBuilder("Error when processSavedCommands -> ")
    )
}
