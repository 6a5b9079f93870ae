/*
 * Fixed log message for skipping a duplicate startup program start.
 */
package com.zentero.player.presentation.playlist

private object RestoreHostProgramDuplicateLog : () -> String {
    override fun invoke(): String = "Startup: program already in DB, skipping duplicate startup startProgram"
}
