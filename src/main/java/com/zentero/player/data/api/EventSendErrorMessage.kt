/*
 * Builds an event send failure message by passing a prefix and the exception to
 * LogMessages.appendException.
 */
package com.zentero.player.data.api

import util.LogMessages

private class EventSendErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = LogMessages.appendException(e, StringBuilder("Events could not be sent. "))
}
