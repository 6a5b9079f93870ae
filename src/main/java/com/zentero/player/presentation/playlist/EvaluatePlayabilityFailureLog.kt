/*
 * Builds the failure log text lazily by passing the exception, with a builder that holds a fixed
 * prefix, to LogMessages.describe.
 */
package com.zentero.player.presentation.playlist

import util.LogMessages

internal class EvaluatePlayabilityFailureLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Playability check failed: ")
        return LogMessages.describe(e, builder)
    }
}
