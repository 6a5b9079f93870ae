/*
 * Builds an invalid user-info JSON message on demand through LogMessages, with the exception
 * appended to the prefix.
 */
package com.zentero.player.presentation.playlist

import helpers.LogMessages

private class PartnerChannelInvalidJsonErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String =
        LogMessages.appendException(e, StringBuilder("Invalid user info JSON "))
}
