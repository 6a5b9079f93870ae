/*
 * Holds an exception and returns its detailed log string only when invoked.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.toDetailedLogString

internal class HandleSyncErrorLog(
    private val e: Exception
): () -> String {
    override fun invoke() = e.toDetailedLogString()
}
