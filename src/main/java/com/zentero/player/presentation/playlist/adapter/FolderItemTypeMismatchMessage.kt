/*
 * Supplies a fixed message for a folder item type mismatch.
 */
package com.zentero.player.presentation.playlist.adapter

private object FolderItemTypeMismatchMessage : () -> String {
    override fun invoke(): String = "FolderItem type is different"
}
