/*
 * Builds a lost-connection text from the exception, only when invoked.
 */
package com.zentero.player.presentation

internal class UsbConnectionLostMessage(
    private val exception: Exception
) : () -> String {
    override fun invoke() = buildString {
        append("Serial connection lost: ")
        // When the message is null, the exception's toString() is used instead.
        append(exception.message ?: exception.toString())
    }
}
