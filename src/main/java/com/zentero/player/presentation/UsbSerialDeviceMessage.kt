/*
 * Lazily builds a log line that describes a detected USB serial device and says whether permission
 * to use it is held.
 */
package com.zentero.player.presentation

import android.hardware.usb.UsbDevice

internal class UsbSerialDeviceMessage(
    private val usbDevice: UsbDevice,
    private val hasPermission: Boolean
) : () -> String {
    override fun invoke(): String {
        // The system device name stands in when the product name is null, and a null manufacturer
        // name appends the text null.
        return StringBuilder("USB serial device detected: ")
            .append(usbDevice.manufacturerName)
            .append(" (")
            .append(usbDevice.productName ?: usbDevice.deviceName)
            .append(") - Permission: ")
            .append(if (hasPermission) "Granted" else "None")
            .toString()
    }
}
