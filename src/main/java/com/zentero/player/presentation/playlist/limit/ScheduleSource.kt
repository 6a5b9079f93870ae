package com.zentero.player.presentation.playlist.limit

import com.zentero.player.domain.entity.FolderItemEntity

/**
 * What the [ItemPool] scheduler reads.
 */
interface ScheduleSource {
    /**
     * A value above zero makes the item a frequency item, overriding any display limit.
     */
    fun frequency(item: FolderItemEntity): Int
    fun displayLimit(item: FolderItemEntity): Int
    /** Display window as (start, end), or null if there is none. */
    fun displayWindow(item: FolderItemEntity): Pair<Long, Long>?
    fun durationMs(item: FolderItemEntity): Long
}
