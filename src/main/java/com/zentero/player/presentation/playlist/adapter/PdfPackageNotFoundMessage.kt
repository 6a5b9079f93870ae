/*
 * Fixed message supplier for when the PDF package cannot be found.
 */
package com.zentero.player.presentation.playlist.adapter

internal object PdfPackageNotFoundMessage : () -> String {
    override fun invoke(): String = "PDF package not found"
}
