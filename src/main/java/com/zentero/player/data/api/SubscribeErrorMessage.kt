/*
 * Builds a subscribe failure message by passing an "onFailure: " prefix and the exception to
 * LogMessages.appendException.
 */
package com.zentero.player.data.api

import util.LogMessages

private class SubscribeErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = LogMessages.appendException(e, StringBuilder("onFailure: "))
}
