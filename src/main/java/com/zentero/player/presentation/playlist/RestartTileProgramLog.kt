/*
 * Builds the tile-restart log text when invoked, reading the program's scene count at that moment.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.data.dto.GetInfoResponse

private class RestartTileProgramLog(
    private val playingTileId: String,
    private val program: GetInfoResponse
) : () -> String {
    override fun invoke(): String = "Restarting tile program for $playingTileId due to update_extension (${program.scenes.size} scenes)"
}
