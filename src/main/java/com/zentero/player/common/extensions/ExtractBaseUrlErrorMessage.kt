/*
 * Lazily formats an extractBaseUrl failure message from the exception's message.
 */
package com.zentero.player.common.extensions

internal class ExtractBaseUrlErrorMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String = "extractBaseUrl error: ${e.message}"
}
