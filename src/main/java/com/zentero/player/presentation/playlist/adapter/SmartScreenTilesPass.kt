package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.data.dto.IddaaTvTile

/** Pure smart-screen tile pass-through: returns the tiles unchanged. */
internal fun passSmartScreenTiles(tiles: List<IddaaTvTile>): List<IddaaTvTile> = tiles
