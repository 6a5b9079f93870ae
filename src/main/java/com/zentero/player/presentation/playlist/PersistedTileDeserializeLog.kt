/*
 * Fixed message for a persisted extension payload that could not be deserialized.
 */
package com.zentero.player.presentation.playlist

private object PersistedTileDeserializeLog : () -> String {
    override fun invoke(): String = "loadPersistedSmartScreenTiles: failed to deserialize persisted extension payload"
}
