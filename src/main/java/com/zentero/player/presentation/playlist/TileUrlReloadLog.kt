/*
 * Builds on demand the message that names the tile being reloaded and its updated URL.
 */
package com.zentero.player.presentation.playlist

private class TileUrlReloadLog(
    private val playingTileId: String,
    private val tileUrl: String
) : () -> String {
    override fun invoke(): String =
        "Reloading URL tile $playingTileId with updated URL: $tileUrl"
}
