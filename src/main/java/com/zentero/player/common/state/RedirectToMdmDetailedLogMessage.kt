/*
 * Wraps an exception as a log-message lambda whose detailed string is built only when invoked.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.toDetailedLogString

internal class RedirectToMdmDetailedLogMessage(private val e: Exception) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
