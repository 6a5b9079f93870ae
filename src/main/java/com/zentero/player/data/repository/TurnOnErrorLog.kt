/*
 * Formats a turn-on failure through networkErrorLogLine with the same fixed system path.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.extensions.networkErrorLogLine

class TurnOnErrorLog(private val e: Exception): () -> String {
    override fun invoke() = e.networkErrorLogLine("/sony/system")
}
