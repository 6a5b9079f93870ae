/*
 * Builds the serial connection success text from the device and its connection parameters, only
 * when invoked.
 */
package com.zentero.player.presentation

import android.hardware.usb.UsbDevice
import com.zentero.player.common.usbserial.usbcommservice.UsbCommService

internal class UsbConnectedMessage(
    private val device: UsbDevice,
    private val connectionParams: UsbCommService.Event.UsbConnectionParams
) : () -> String {
    override fun invoke() = buildString {
        append("Serial connection established: ")
        // productName may be null, and deviceName is used in its place.
        append(device.productName ?: device.deviceName)
        append(" (Port: ")
        // The result takes the form "Serial connection established: <name> (Port: <portNumber>)".
        append(connectionParams.usbSerialPort.portNumber)
        append(')')
    }
}
