/*
 * Supplies, when invoked, a log message naming the item's URL and the reason the unplayable video
 * is skipped.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.domain.entity.FolderItemEntity

internal class SkipFailedItemMessage(
    private val item: FolderItemEntity,
    private val reason: String
) : () -> String {
    override fun invoke(): String {
        return "Skipping unplayable video ${item.url}: $reason"
    }
}
