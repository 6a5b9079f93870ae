/*
 * Produces the same refresh-failure text as RefreshUiErrorMessage, but is used by
 * NestedRefreshUiErrorLogger instead.
 */
package com.zentero.player.presentation.setup

import formatting.LogMessages

internal class NestedRefreshUiErrorMessage(private val exception: Throwable) : () -> String {
    override fun invoke(): String =
        LogMessages.describeError(exception, StringBuilder("Refresh UI Error! "))
}
