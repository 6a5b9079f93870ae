/*
 * Builds the permission-granted text naming the device about to connect, only when invoked.
 */
package com.zentero.player.presentation

import android.hardware.usb.UsbDevice

internal class UsbPermissionGrantedMessage(
    private val device: UsbDevice
) : () -> String {
    override fun invoke() = buildString {
        append("USB permission granted, connecting: ")
        // Uses deviceName when productName is null.
        append(device.productName ?: device.deviceName)
    }
}
