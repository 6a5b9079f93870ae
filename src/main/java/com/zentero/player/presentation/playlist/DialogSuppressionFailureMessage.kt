package com.zentero.player.presentation.playlist

/**
 * Keeps only cause.message, and a null message prints as "null".
 */
internal class DialogSuppressionFailureMessage(
    private val cause: Throwable
) : () -> String {
    override fun invoke(): String =
        "Dialog suppression root commands failed: ${cause.message}"
}
