/*
 * Supplies a fixed text reporting that the serial connection was closed.
 */
package com.zentero.player.presentation

internal object UsbConnectionClosedMessage : () -> String {
    override fun invoke() = "Serial connection closed"
}
