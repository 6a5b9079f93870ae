/*
 * Supplies a fixed text for a connection event that arrived without connection parameters.
 */
package com.zentero.player.presentation

internal object UsbConnectedNullParamsMessage : () -> String {
    override fun invoke() = "Serial connection error: null connection parameters"
}
