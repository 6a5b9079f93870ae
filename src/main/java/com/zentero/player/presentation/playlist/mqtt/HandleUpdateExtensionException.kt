/*
 * Builds the UPDATE_EXTENSION failure log message from the held exception when called.
 */
package com.zentero.player.presentation.playlist.mqtt

import util.LogMessages

internal class HandleUpdateExtensionException(private val e: Exception) : () -> String {

    override fun invoke(): String =
        LogMessages.buildMessage(e, StringBuilder("UPDATE_EXTENSION exception: "))
}
