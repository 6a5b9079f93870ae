/*
 * Holds a folder's position, running flag, and current item and scene indices, with defaults.
 */
package com.zentero.player.presentation.playlist.state

data class FolderItemState(
    val folderId: Int?,
    val position: Int,
    val isRunning: Boolean,
    val currentIx: Int,
    val itemsSize: Int = 0,
    val uniqueId: String = "",
    val currentSceneIx: Int = 0,
)
