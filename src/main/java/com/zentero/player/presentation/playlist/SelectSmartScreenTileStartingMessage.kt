/*
 * Builds the log line, only when invoked, for starting a smart-screen tile's program, naming the
 * tile's id and title.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.data.dto.IddaaTvTile

class SelectSmartScreenTileStartingMessage(private val tileId: String, private val tile: IddaaTvTile) : () -> String {
        override fun invoke(): String {
            return "Starting program for smart-screen tile: id=$tileId title=${tile.title}"
        }
    }
