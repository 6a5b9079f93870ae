/*
 * Lazily builds the log text for a tile that has no program or scenes.
 */
package com.zentero.player.presentation.playlist

private class RestartTileNoProgramLog(
    private val playingTileId: String
) : () -> String {
    override fun invoke(): String = "restartCurrentlyPlayingTileIfNeeded: tile $playingTileId has no program or empty scenes"
}
