/*
 * Fixed log message for a waiting program whose start is still ahead.
 */
package com.zentero.player.presentation.playlist

private object RestoreWaitingProgramAheadLog : () -> String {
    override fun invoke(): String = "Startup: waiting program still ahead, re-arming alarms"
}
