/*
 * Fixed skip message for when a program update is still in progress.
 */
package com.zentero.player.presentation.playlist

private object ProgramUpdateInProgressLog : () -> String {
    override fun invoke(): String =
        "restartCurrentlyPlayingTileIfNeeded: program update in progress, skipping"
}
