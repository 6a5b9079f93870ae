/*
 * Builds the log line, only when invoked, for a tile with neither a playable program nor a URL.
 */
package com.zentero.player.presentation.playlist

class SelectSmartScreenTileNoPlayableMessage(private val tileId: String) : () -> String {
        override fun invoke(): String {
            return "selectSmartScreenTile: tile ${tileId} has no playable program or url; keeping current content"
        }
    }
