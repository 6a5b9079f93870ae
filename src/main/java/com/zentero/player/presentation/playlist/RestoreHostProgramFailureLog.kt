/*
 * Builds host-restore failure log text; a null exception message prints as "null".
 */
package com.zentero.player.presentation.playlist

private class RestoreHostProgramFailureLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String = "Failed to restore host program on startup: ${e.message}"
}
