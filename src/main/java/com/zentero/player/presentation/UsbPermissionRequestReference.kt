/*
 * Callback that tells the view model that a USB permission request was made.
 */
package com.zentero.player.presentation

internal class UsbPermissionRequestReference(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.usbPermissionWasRequested()
    }
}
