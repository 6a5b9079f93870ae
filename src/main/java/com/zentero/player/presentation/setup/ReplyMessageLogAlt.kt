/*
 * Logs a reply message, using the same null-aware helper as its twin.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.getOrWriteNull

internal class ReplyMessageLogAlt(private val msg: String?) : () -> String {
    override fun invoke(): String = msg.getOrWriteNull()
}
