/*
 * Fixed message supplier for when no PDF viewer is installed.
 */
package com.zentero.player.presentation.playlist.adapter

internal object PdfViewerMissingMessage : () -> String {
    override fun invoke(): String = "PDF viewer is not installed"
}
