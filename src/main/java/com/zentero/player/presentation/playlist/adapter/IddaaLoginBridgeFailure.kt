/*
 * Supplies, when invoked, a failure message that LogMessages.buildMessage forms from the exception
 * and a fixed registration prefix.
 */
package com.zentero.player.presentation.playlist.adapter

import logging.LogMessages

internal class IddaaLoginBridgeFailure(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Failed to register IddaaLoginBridge: ")
        return LogMessages.buildMessage(e, builder)
    }
}
