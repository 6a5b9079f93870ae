/*
 * Builds the software-update failure log text from the held exception when invoked.
 */
package com.zentero.player.presentation.playlist.mqtt

import util.LogMessages

internal class HandleUpdateSoftwareException(private val e: Exception) : () -> String {

    override fun invoke(): String =
        LogMessages.buildMessage(e, StringBuilder("Update software handler error: "))
}
