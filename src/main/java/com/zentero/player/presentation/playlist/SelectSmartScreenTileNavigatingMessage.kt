/*
 * Builds the log line, only when invoked, for a smart-screen tile handled by opening its URL,
 * naming its id, title and URL.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.data.dto.IddaaTvTile

class SelectSmartScreenTileNavigatingMessage(private val tileId: String, private val tile: IddaaTvTile, private val tileUrl: String) : () -> String {
        override fun invoke(): String {
            return "Navigating to URL for smart-screen tile: id=$tileId title=${tile.title} url=$tileUrl"
        }
    }
