/*
 * Orders folder items by nth, smallest first, and treats a missing nth as 0.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.domain.entity.FolderItemEntity

class FolderItemNthComparator : Comparator<FolderItemEntity> {
    override fun compare(first: FolderItemEntity, second: FolderItemEntity) =
        compareValues(first.nth ?: 0, second.nth ?: 0)
}
