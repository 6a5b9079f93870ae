// Stand-in for the serial device at the other end of the USB cable: what the test queues in
// [ShadowSerialDevice.sent] is what the device sends on its bulk IN endpoint; every other
// transfer goes to Robolectric's connection.
package com.zentero.player.common.usbserial

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection

@Implements(UsbDeviceConnection::class)
class ShadowSerialDevice : ShadowUsbDeviceConnection() {
    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
        if (endpoint.direction != UsbConstants.USB_DIR_IN) return super.bulkTransfer(endpoint, buffer, length, timeout)
        // Nothing sent within the timeout: -1, as Android reports it.
        val data = sent.poll(timeout.toLong(), TimeUnit.MILLISECONDS) ?: return -1
        // One transfer carries at most [length] bytes; the rest comes with the next one.
        if (data.size > length) sent.offerFirst(data.copyOfRange(length, data.size))
        val count = minOf(length, data.size)
        data.copyInto(buffer, endIndex = count)
        return count
    }

    companion object {
        val sent = LinkedBlockingDeque<ByteArray>()
    }
}
