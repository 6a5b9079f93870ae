package com.zentero.player.presentation.playlist

/**
 * Fixed log text for a failed tile download; being an object, one instance is shared.
 */
object TileDownloadFailedMessage : () -> String {
            override fun invoke(): String {
                return "Tile program download failed, restoring host program"
            }
        }
