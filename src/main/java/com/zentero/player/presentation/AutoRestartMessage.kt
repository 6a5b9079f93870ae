/*
 * Builds the auto-restart log text from the parsed flag and the raw stored value. For example,
 * isEnabled false gives "Auto Restart -> false (stored: <storedValue>)".
 */
package com.zentero.player.presentation

internal class AutoRestartMessage(
    private val isEnabled: Boolean,
    private val storedValue: String
) : () -> String {
    override fun invoke() = buildString {
        append("Auto Restart -> ")
        append(isEnabled)
        append(" (stored: ")
        append(storedValue)
        append(')')
    }
}
