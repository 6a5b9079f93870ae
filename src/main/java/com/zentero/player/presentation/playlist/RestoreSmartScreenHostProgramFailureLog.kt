/*
 * Builds failure log text from the exception message; a null message prints as "null".
 */
package com.zentero.player.presentation.playlist

private class RestoreSmartScreenHostProgramFailureLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String = "restoreSmartScreenHostProgram failed: ${e.message}"
}
