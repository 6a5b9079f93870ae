/*
 * Builds a tile-media pre-download error message on demand by appending the exception to a fixed
 * prefix.
 */
package com.zentero.player.presentation.playlist

import helpers.LogMessages

private class PreDownloadTileErrorLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String =
        LogMessages.appendException(e, StringBuilder("Pre-download of tile media failed: "))
}
