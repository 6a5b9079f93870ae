/*
 * Wraps an exception so its detailed log string is built only when the logger calls it.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.toDetailedLogString

internal class ReportCommandErrorLog(private val e: Exception) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
