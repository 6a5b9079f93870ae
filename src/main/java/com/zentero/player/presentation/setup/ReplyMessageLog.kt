/*
 * Logs a reply message, using the null-aware text helper when it is absent.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.getOrWriteNull

internal class ReplyMessageLog(private val msg: String?) : () -> String {
    override fun invoke(): String = msg.getOrWriteNull()
}
