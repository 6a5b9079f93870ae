/*
 * Builds a connection failure text from a connect result, only when invoked.
 */
package com.zentero.player.presentation

import com.zentero.player.common.usbserial.UsbSerialPort

internal class UsbConnectionErrorMessage(
    private val connectResult: UsbSerialPort.ConnectResult
) : () -> String {
    override fun invoke(): String {
        // Gives the status code's enum name first, then the result's msg in parentheses.
        return "Serial connection error: ${connectResult.statusCode.name} (${connectResult.msg})"
    }
}
