/*
 * Formats a reboot failure through networkErrorLogLine against a fixed local reboot endpoint.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.extensions.networkErrorLogLine

class RebootErrorLog(private val e: Exception): () -> String {
    override fun invoke() = e.networkErrorLogLine("https://localhost:16674/terminal/core/v1/device/reboot")
}
