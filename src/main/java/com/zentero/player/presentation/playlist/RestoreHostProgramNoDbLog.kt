/*
 * Fixed log message for startup falling back to the last update command.
 */
package com.zentero.player.presentation.playlist

private object RestoreHostProgramNoDbLog : () -> String {
    override fun invoke(): String = "Startup: no existing program in DB, loading from last update command"
}
