/*
 * Fixed log text for a screenshot that could not be decoded.
 */
package com.zentero.player.presentation.setup

internal object DecodeFailedLog : () -> String {
    override fun invoke(): String = "Failed to decode screenshot"
}
