/*
 * Formats a turn-off failure through networkErrorLogLine with a fixed relative system path.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.extensions.networkErrorLogLine

class TurnOffErrorLog(private val e: Exception): () -> String {
    override fun invoke() = e.networkErrorLogLine("/sony/system")
}
