package com.zentero.player.presentation.playlist

/**
 * Fixed text, so the success log carries no command output.
 */
internal object DialogSuppressionSuccessMessage : () -> String {
    override fun invoke(): String =
        "Dialog suppression applied successfully via root."
}
