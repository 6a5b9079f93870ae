/*
 * Supplies a fixed text for a serial connection failure with no known cause.
 */
package com.zentero.player.presentation

internal object UsbConnectionUnknownErrorMessage : () -> String {
    override fun invoke() = "Serial connection error: unknown error"
}
