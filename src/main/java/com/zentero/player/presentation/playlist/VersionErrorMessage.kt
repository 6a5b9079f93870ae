/*
 * Builds the version-check failure text by appending the throwable to a fixed prefix through
 * LogMessages.
 */
package com.zentero.player.presentation.playlist

import util.LogMessages

internal class VersionErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return LogMessages.appendThrowable(e, StringBuilder("WebView version check error: "));
    }
}
