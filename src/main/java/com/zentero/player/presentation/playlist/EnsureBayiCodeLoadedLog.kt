/*
 * Builds the log message lazily, rendering the exception with toDetailedLogString only when
 * invoked.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.toDetailedLogString

internal class EnsureBayiCodeLoadedLog(private val e: Exception) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
