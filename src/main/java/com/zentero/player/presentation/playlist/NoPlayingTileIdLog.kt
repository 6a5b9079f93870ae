/*
 * Fixed skip message for when no playing tile id is known.
 */
package com.zentero.player.presentation.playlist

private object NoPlayingTileIdLog : () -> String {
    override fun invoke(): String =
        "restartCurrentlyPlayingTileIfNeeded: no currentPlayingTileId, skipping"
}
