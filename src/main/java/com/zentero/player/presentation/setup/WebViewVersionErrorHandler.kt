/*
 * Logs a failed WebView version check under the SetupFragment tag, with a fixed label before the
 * throwable's details, and keeps no state of its own.
 */
package com.zentero.player.presentation.setup

import helpers.LogMessages
import com.zentero.player.common.extensions.createLog

/**
 * Function to log WebView version check error.
 */
internal object WebViewVersionErrorHandler : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        createLog("SetupFragment") {
            LogMessages.appendThrowableInfo(e, StringBuilder("WebView version check error: "))
        }
    }
}
