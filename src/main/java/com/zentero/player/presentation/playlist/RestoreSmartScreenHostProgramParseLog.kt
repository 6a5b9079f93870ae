/*
 * Fixed log message for a stored smart-screen program that failed to parse.
 */
package com.zentero.player.presentation.playlist

private object RestoreSmartScreenHostProgramParseLog : () -> String {
    override fun invoke(): String = "restoreSmartScreenHostProgram: stored program could not be parsed"
}
