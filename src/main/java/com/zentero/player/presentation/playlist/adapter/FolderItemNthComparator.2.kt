package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.domain.entity.FolderItemEntity

class FolderItemNthComparator : Comparator<FolderItemEntity> {

    /**
     * Ascending by nth; equal nth compares as 0, so stable sorts keep order.
     */
    override fun compare(o1: FolderItemEntity, o2: FolderItemEntity): Int {
        return compareValues(o1.nth, o2.nth)
    }

}
