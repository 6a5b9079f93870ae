/*
 * Builds the kiosk mode log text from the parsed flag and the raw stored value. For example,
 * isEnabled true gives "Kiosk Mode -> true (stored: <storedValue>)".
 */
package com.zentero.player.presentation

internal class KioskModeMessage(
    private val isEnabled: Boolean,
    private val storedValue: String
) : () -> String {
    override fun invoke() = buildString {
        append("Kiosk Mode -> ")
        append(isEnabled)
        append(" (stored: ")
        append(storedValue)
        append(')')
    }
}
