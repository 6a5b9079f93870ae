/*
 * Formats an install failure through networkErrorLogLine against a fixed local emergency install
 * endpoint.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.extensions.networkErrorLogLine

class UpgradeErrorLog(private val e: Exception): () -> String {
    override fun invoke() = e.networkErrorLogLine("https://localhost:16674/terminal/emergency/v1/app/install")
}
