package com.zentero.player.common.state

import com.zentero.player.data.dto.TagItem

/**
 * The defaults mean no tag item and no pending close. keepSerialResultLabel marks a connection lost
 * with an error; shouldClearSerialPortList a detached serial device.
 */
data class SerialTagItemState(
    val tagItem: TagItem? = null,
    val needToClose: Boolean = false,
    val keepSerialResultLabel: Boolean = false,
    val shouldClearSerialPortList: Boolean = false
)
