/*
 * Builds the detected-device text for a serial port, only when invoked.
 */
package com.zentero.player.presentation

import com.zentero.player.common.usbserial.UsbSerialPort

internal class UsbDeviceDetectedMessage(
    private val port: UsbSerialPort
) : () -> String {
    override fun invoke() = buildString {
        append("Serial device detected: ")
        // Reaches the Android device through port.usbSerialDevice. If productName is null,
        // deviceName is used instead.
        append(port.usbSerialDevice.usbDevice.productName ?: port.usbSerialDevice.usbDevice.deviceName)
    }
}
