/*
 * Fixed log message for dropping an unparsable waiting program.
 */
package com.zentero.player.presentation.playlist

private object RestoreWaitingProgramParseLog : () -> String {
    override fun invoke(): String = "Startup: waiting program could not be parsed, dropped"
}
