/*
 * Builds a log line that counts the content-less tiles skipped by applyIddaaTvExtension and lists
 * their ids.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.data.dto.IddaaTvTile

private class IddaaTvSkippedTilesMessage(private val emptyTiles: List<IddaaTvTile>) : () -> String {
    override fun invoke(): String = buildString {
        append("applyIddaaTvExtension: skipped ")
        append(emptyTiles.size)
        append(" content-less tile(s) (ids=")
        // Tiles with a null id are left out, so the id list can be shorter than the count.
        append(emptyTiles.mapNotNull { it.id })
        append(')')
    }
}
