/*
 * Supplies, when invoked, the exception's detailed log string from toDetailedLogString as the
 * message.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.common.extensions.toDetailedLogString

private class SyncMessageFailure(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.toDetailedLogString()
    }
}
