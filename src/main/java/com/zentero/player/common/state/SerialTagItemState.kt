package com.zentero.player.common.state

import com.zentero.player.data.dto.TagItem

/**
 * The defaults mean no tag item and no pending close.
 */
data class SerialTagItemState(
    val tagItem: TagItem? = null,
    val needToClose: Boolean = false
)
