/*
 * Builds a crash log line on each call, putting a WebView crash label before the captured
 * exception's details.
 */
package com.zentero.player.presentation.setup

import helpers.LogMessages

/**
 * Function to log WebView crash.
 *
 * @param e the exception to log.
 */
internal class WebViewCrashMessage(private val e: Exception) : () -> String {

    override fun invoke(): String = LogMessages.appendExceptionInfo(e, StringBuilder("WebView Crash: "))
}
