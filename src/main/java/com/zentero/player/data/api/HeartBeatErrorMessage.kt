/*
 * Builds a heartbeat error message by passing a prefix and the exception to
 * LogMessages.appendException.
 */
package com.zentero.player.data.api

import util.LogMessages

private class HeartBeatErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = LogMessages.appendException(e, StringBuilder("Error when send heartBeat: "))
}
