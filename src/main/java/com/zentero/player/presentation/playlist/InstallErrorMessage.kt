/*
 * Builds the install failure text by having LogMessages append the throwable to a fixed prefix.
 */
package com.zentero.player.presentation.playlist

import util.LogMessages

internal class InstallErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return LogMessages.appendThrowable(e, StringBuilder("Error installing WebView APK: "));
    }
}
