/*
 * Log message naming the program date field that is not a valid date.
 */
package com.zentero.player.presentation.setup

internal class InvalidSyncDateLog(
    private val invalidField: String
) : () -> String {
    override fun invoke() = "handleSyncCommand: program $invalidField date is not a date, program ignored"
}
