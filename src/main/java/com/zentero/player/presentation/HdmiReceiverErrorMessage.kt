/*
 * Defers turning an HDMI receiver exception into a detailed log string until the message is
 * invoked.
 */
package com.zentero.player.presentation

import com.zentero.player.common.extensions.toDetailedLogString

private class HdmiReceiverErrorMessage(private val e: Exception) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
