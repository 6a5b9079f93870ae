/*
 * Builds the startProgram failure log text, writing "null" when there is no message.
 */
package com.zentero.player.presentation.setup

internal class StartProgramFailedLog(private val e: Exception) : () -> String {
    override fun invoke(): String = buildString {
        append("startProgram: ")
        append(e.message)
    }
}
