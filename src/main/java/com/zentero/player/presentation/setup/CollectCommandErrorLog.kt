/*
 * Lazily turns a command-collection exception into its detailed log string.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.toDetailedLogString

internal class CollectCommandErrorLog(private val e: Exception) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
