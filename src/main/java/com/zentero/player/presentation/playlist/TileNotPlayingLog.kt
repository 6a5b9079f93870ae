/*
 * Fixed skip message for when no smart-screen tile is currently playing.
 */
package com.zentero.player.presentation.playlist

private object TileNotPlayingLog : () -> String {
    override fun invoke(): String =
        "restartCurrentlyPlayingTileIfNeeded: isSmartScreenTilePlaying=false, skipping"
}
