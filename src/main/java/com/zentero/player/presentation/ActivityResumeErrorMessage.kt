/*
 * Builds an intent-sending error text from a captured exception, only when invoked.
 */
package com.zentero.player.presentation

internal class ActivityResumeErrorMessage(
    private val exception: Exception
) : () -> String {
    override fun invoke(): String {
        return buildString {
            append("An error occurred while sending the intent : ")
            // A null exception message is appended as the text "null".
            append(exception.message)
        }
    }
}
