/*
 * Builds the log line, only when invoked, for a tile id that matched no tile.
 */
package com.zentero.player.presentation.playlist

class SelectSmartScreenTileNotFoundMessage(private val tileId: String) : () -> String {
        override fun invoke(): String = "selectSmartScreenTile: tile not found for id=$tileId"
    }
