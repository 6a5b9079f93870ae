/*
 * Wraps a caught exception as a message supplier that returns its detailed log string on each
 * call.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.common.extensions.toDetailedLogString

internal class ClearStorageErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.toDetailedLogString()
    }
}
