/*
 * Formats a Gson syntax failure on user-info JSON when invoked by joining a fixed prefix with the
 * exception's detailed log string.
 */
package com.zentero.player.presentation.playlist

import com.google.gson.JsonSyntaxException
import com.zentero.player.common.extensions.toDetailedLogString

private class PartnerChannelInvalidJsonLog(private val e: JsonSyntaxException) : () -> String {
    override fun invoke(): String = "Invalid user info JSON " + e.toDetailedLogString()
}
