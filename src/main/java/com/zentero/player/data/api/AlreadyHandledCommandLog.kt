package com.zentero.player.data.api

import strings.LogMessages

/** Log message when update_software command was already handled (cmd id match). */
private class AlreadyHandledCommandLog(private val cmdId: String) : () -> String {
    /**
     * Built for a command id already recorded as handled, which is skipped.
     */
    override fun invoke(): String = LogMessages.appendStringAndString(
        StringBuilder("update_software cmd="),
        cmdId,
        " already handled, skipping"
    )
}
