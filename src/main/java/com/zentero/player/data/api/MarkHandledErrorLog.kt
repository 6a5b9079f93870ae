/*
 * Supplies log text for an exception thrown while marking an update_software command as handled.
 */
package com.zentero.player.data.api

import strings.LogMessages

/** Log message when markUpdateSoftwareCommandHandled throws. */
private class MarkHandledErrorLog(private val e: Exception) : () -> String {
    /**
     * The prefix builder is created anew on each invoke.
     */
    override fun invoke(): String = LogMessages.appendExceptionDetail(
        e,
        StringBuilder("Error when markUpdateSoftwareCommandHandled -> ")
    )
}
