/*
 * Defers turning a PDF handling exception into its detailed log string until requested.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.common.extensions.toDetailedLogString

internal class PdfHandlerErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String = e.toDetailedLogString()
}
