/*
 * Builds a makeSync message on demand that names the program date field which is not a date,
 * splicing the field between two fixed pieces through LogMessages.
 */
package com.zentero.player.presentation.playlist

import helpers.LogMessages

private class InvalidProgramDateLog(private val invalidField: String) : () -> String {
    override fun invoke(): String =
        LogMessages.appendAndBuild(
            StringBuilder("makeSync: program "),
            invalidField,
            " date is not a date, program ignored"
        )
}
