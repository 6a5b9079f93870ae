/*
 * Defers turning an exception into its detailed log string until the logger invokes it.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.toDetailedLogString

internal class HandleLogsErrorLog(
    private val e: Exception
): () -> String {
    override fun invoke() = e.toDetailedLogString()
}
