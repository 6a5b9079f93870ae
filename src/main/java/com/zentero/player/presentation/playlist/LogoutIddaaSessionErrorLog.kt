/*
 * Builds an Iddaa session logout error message on demand by appending the exception to a fixed
 * prefix.
 */
package com.zentero.player.presentation.playlist

import helpers.LogMessages

private class LogoutIddaaSessionErrorLog(
    private val e: Exception
) : () -> String {
    override fun invoke(): String =
        LogMessages.appendException(e, StringBuilder("logoutIddaaSession failed: "))
}
