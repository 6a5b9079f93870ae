/*
 * Builds, on each invoke, a connect message naming a USB serial device.
 */
package com.zentero.player.presentation

import android.hardware.usb.UsbDevice

internal class SerialPortConnectMessage constructor(
        private val usbDevice: UsbDevice
) : Function0<String> {

    /**
     * Uses deviceName when productName is null; the baud rate is fixed text.
     */
    override fun invoke() = StringBuilder()
            .append("Connecting to serial port: ")
            .append(usbDevice.productName ?: usbDevice.deviceName)
            .append(" (Baud: 115200)")
            .toString()
}
