/*
 * Builds the drop message from the parse result's programFailureCount, which is read at invoke
 * time. For example, a count of 2 gives "2 tile program(s) failed…".
 */
package com.zentero.player.presentation.playlist

private class PersistedTilesDropLog(
    private val parseResult: SmartScreenTileUtils.ParseResult
) : () -> String {
    override fun invoke(): String =
        "loadPersistedSmartScreenTiles: ${parseResult.programFailureCount} tile program(s) failed to deserialize and were dropped"
}
