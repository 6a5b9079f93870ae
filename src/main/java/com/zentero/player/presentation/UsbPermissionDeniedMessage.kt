/*
 * Builds the permission-denied text, only when invoked.
 */
package com.zentero.player.presentation

import android.hardware.usb.UsbDevice

internal class UsbPermissionDeniedMessage(
    private val usbDevice: UsbDevice?
) : () -> String {
    override fun invoke(): String {
        // If the device is null or both names are null, the text ends with an empty description
        // after the colon.
        val deviceDescription = usbDevice?.productName ?: usbDevice?.deviceName ?: ""
        return "USB permission denied: $deviceDescription"
    }
}
