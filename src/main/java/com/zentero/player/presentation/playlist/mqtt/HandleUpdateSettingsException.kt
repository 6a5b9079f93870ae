/*
 * Formats the UPDATE_SETTINGS failure log line from the captured exception only when invoked.
 */
package com.zentero.player.presentation.playlist.mqtt

import util.LogMessages

internal class HandleUpdateSettingsException(private val e: Exception) : () -> String {

    override fun invoke(): String =
        LogMessages.buildMessage(e, StringBuilder("UPDATE_SETTINGS exception: "))
}
