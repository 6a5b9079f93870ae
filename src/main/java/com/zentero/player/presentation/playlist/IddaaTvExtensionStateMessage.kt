/*
 * Builds a log line for applyIddaaTvExtension with the tile count, the persist flag and the view
 * model's current tile playing state.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.data.dto.IddaaTvTile

private class IddaaTvExtensionStateMessage(
    private val tiles: List<IddaaTvTile>,
    private val persist: Boolean,
    private val viewModel: PlaylistViewModel
) : () -> String {
    /**
     * The view model's fields are read on each invoke, so the line shows their values at log time,
     * not at construction.
     */
    override fun invoke(): String =
        "applyIddaaTvExtension: ${tiles.size} tiles, persist=$persist, " +
            "isSmartScreenTilePlaying=${viewModel.isSmartScreenTilePlaying}, " +
            "currentPlayingTileId=${viewModel.currentPlayingTileId}"
}
