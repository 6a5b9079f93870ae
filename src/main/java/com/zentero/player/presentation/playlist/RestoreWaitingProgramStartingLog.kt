/*
 * Fixed log message for starting a waiting program whose start time passed.
 */
package com.zentero.player.presentation.playlist

private object RestoreWaitingProgramStartingLog : () -> String {
    override fun invoke(): String = "Startup: waiting program's start passed while down, starting"
}
