package com.zentero.player.common.usbserial

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice

/**
 * A USB device together with the serial chip family that drives it. AUTO_DETECT is resolved from
 * the device's vendor id and interface class when a port is opened.
 */
data class UsbSerialDevice(val usbDevice: UsbDevice, val deviceType: DeviceType) {

    enum class DeviceType { AUTO_DETECT, CP210X, CDC_ACM }

    companion object {
        private const val SILICON_LABS_VENDOR_ID = 0x10C4

        /** The chip family of [usbDevice], or null when it is no serial device this app drives. */
        fun detectDeviceType(usbDevice: UsbDevice): DeviceType? = when {
            usbDevice.vendorId == SILICON_LABS_VENDOR_ID -> DeviceType.CP210X
            (0 until usbDevice.interfaceCount).any {
                usbDevice.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_CDC_DATA
            } -> DeviceType.CDC_ACM
            else -> null
        }
    }
}
