/*
 * Supplies a log message for a caught exception, built from its detailed log string when invoked.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.common.extensions.toDetailedLogString

internal class ClearStorageErrorDetailsLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.toDetailedLogString()
    }
}
