/*
 * Fixed message for a start date that falls before the program start.
 */
package com.zentero.player.presentation.playlist

private object ProgramStartLog : () -> String {
    override fun invoke(): String = "Start date before program start"
}
