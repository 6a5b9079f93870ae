/*
 * Supplies a fixed text for a granted permission that arrived without a device.
 */
package com.zentero.player.presentation

internal object UsbPermissionGrantedNullDeviceMessage : () -> String {
    override fun invoke() = "USB permission granted but device is null"
}
