/*
 * Fixed log message for restoring the host program from a snapshot.
 */
package com.zentero.player.presentation.playlist

private object RestoreHostProgramStartupLog : () -> String {
    override fun invoke(): String = "Startup: restored host program from smart-screen snapshot"
}
