/*
 * Builds an error log line from the captured exception's message when invoked; a null message
 * prints as the text null.
 */
package com.zentero.player.presentation.setup

internal class SettingsChecksumFailureLog(
    private val e: Exception,
) : () -> String {
    override fun invoke(): String {
        return "Failed setup settings checksum control: ${e.message}"
    }
}
