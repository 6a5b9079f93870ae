/*
 * Formats a reboot-command failure through networkErrorLogLine with a fixed relative system path.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.extensions.networkErrorLogLine

class RebootCommandErrorLog(private val e: Exception): () -> String {
    override fun invoke() = e.networkErrorLogLine("/sony/system")
}
