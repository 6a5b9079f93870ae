/*
 * Builds the search message on invoke, with the tile count and only the non-null tile ids. For
 * example, ids a, null and b give a count of 3 but ids=[a, b].
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.data.dto.IddaaTvTile

private class TileSearchLog(
    private val playingTileId: String,
    private val tiles: List<IddaaTvTile>
) : () -> String {
    override fun invoke(): String =
        "restartCurrentlyPlayingTileIfNeeded: looking for tile $playingTileId in ${tiles.size} " +
            "tiles (ids=${tiles.mapNotNull { it.id }})"
}
