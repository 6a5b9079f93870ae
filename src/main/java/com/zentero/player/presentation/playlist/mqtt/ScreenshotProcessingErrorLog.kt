/*
 * When invoked, builds the screenshot-processing error message by appending the exception's
 * details after a fixed prefix.
 */
package com.zentero.player.presentation.playlist.mqtt

import logging.LogMessages

internal class ScreenshotProcessingErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Screenshot processing error: ")
        return LogMessages.appendErrorDetails(e, builder)
    }
}
