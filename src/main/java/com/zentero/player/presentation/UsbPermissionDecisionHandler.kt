/*
 * Wraps the view model as a plain four-argument function, so callers can deliver a permission
 * decision without a view model reference. The grant flag, device, baud rate and device type pass
 * through unchanged, and the handler keeps no state.
 */
package com.zentero.player.presentation

import android.hardware.usb.UsbDevice
import com.zentero.player.common.usbserial.UsbSerialDevice

/**
 * Kullanıcının USB izin kararını [MainViewModel.onUsbPermissionUserDecision] metoduna iletir.
 */
internal class UsbPermissionDecisionHandler(
    private val viewModel: MainViewModel
) : (Boolean, UsbDevice?, Int, UsbSerialDevice.DeviceType) -> Unit {
    override fun invoke(
        isGranted: Boolean, usbDevice: UsbDevice?, baudRate: Int, deviceType: UsbSerialDevice.DeviceType
    ) {
        // A null usbDevice or a denial is passed on as is, and the view model decides how to
        // handle it.
        viewModel.onUsbPermissionUserDecision(isGranted, usbDevice, baudRate, deviceType)
    }
}
