/*
 * Builds on demand the message that the playing tile was removed by update_extension. The tile id
 * is spliced between two fixed pieces through LogMessages.
 */
package com.zentero.player.presentation.playlist

import helpers.LogMessages

private class RemovedTileLog(
    private val playingTileId: String
) : () -> String {
    override fun invoke(): String =
        LogMessages.appendAndBuild(
            StringBuilder("Currently playing tile "),
            playingTileId,
            " removed by update_extension, restoring host"
        )
}
