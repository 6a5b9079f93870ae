/*
 * Defers building the detailed exception text until the log reads it.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.toDetailedLogString

internal class DetailedErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String = e.toDetailedLogString()
}
