/*
 * Supplies the USB detach log line, with the device name filled in only when invoked.
 */
package com.zentero.player.presentation

private class UsbDetachedMessage(private val name: String) : () -> String {
    override fun invoke() = "USB device detached: $name"
}
