/*
 * Formats a split payload capture failure message, and a null exception message appears as "null".
 */
package com.zentero.player.data.api

private class SplitPayloadCaptureErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "Failed to capture raw split payload: ${e.message}"
}
