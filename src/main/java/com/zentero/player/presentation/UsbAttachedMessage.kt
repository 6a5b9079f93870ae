/*
 * Lazily builds a USB attach log line from the device's manufacturer name and the given name.
 */
package com.zentero.player.presentation

import util.LogMessages
import android.hardware.usb.UsbDevice

private class UsbAttachedMessage(private val attachedDevice: UsbDevice, private val name: String) : () -> String {
    override fun invoke() = LogMessages.appendEnclosed(StringBuilder("USB device attached: ")
        .append(attachedDevice.manufacturerName ?: "")
        .append(" ("), name, ')')
}
