/*
 * Supplies a download failure message from an exception and formats its detailed string only when
 * invoked.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.toDetailedLogString

internal class DownloadErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.toDetailedLogString();
    }
}
