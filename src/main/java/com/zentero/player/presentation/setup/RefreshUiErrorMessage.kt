/*
 * Builds the refresh-failure log text by passing the exception and a prefixed builder to
 * LogMessages.describeError.
 */
package com.zentero.player.presentation.setup

import formatting.LogMessages

internal class RefreshUiErrorMessage(private val exception: Throwable) : () -> String {
    override fun invoke(): String =
        LogMessages.describeError(exception, StringBuilder("Refresh UI Error! "))
}
