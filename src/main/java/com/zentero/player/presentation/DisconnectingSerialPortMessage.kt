/*
 * Supplies a fixed serial-port disconnect text, produced only when the object is invoked.
 */
package com.zentero.player.presentation

internal object DisconnectingSerialPortMessage : () -> String {
    override fun invoke() = "Disconnecting serial port"
}
