/*
 * Lazily produces the log message for a failed SDK connect from the exception's detailed log
 * string.
 */
package com.zentero.player.presentation

import com.zentero.player.common.extensions.toDetailedLogString

internal class SdkConnectErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.toDetailedLogString()
    }
}
