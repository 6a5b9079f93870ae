/*
 * Lazily produces the log message for a failed SDK disconnect from the exception's detailed log
 * string.
 */
package com.zentero.player.presentation

import com.zentero.player.common.extensions.toDetailedLogString

internal class SdkDisconnectErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.toDetailedLogString()
    }
}
