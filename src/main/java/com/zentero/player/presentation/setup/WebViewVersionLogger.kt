/*
 * Logs the reported WebView version under the SetupFragment tag, with trim removing leading and
 * trailing whitespace such as a newline.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.createLog

/**
 * Function to log WebView version.
 *
 * @param version the version to log.
 */
internal object WebViewVersionLogger : (String) -> Unit {

    override fun invoke(version: String) {
        createLog("SetupFragment") { "WebView version: ${version.trim()}" }
    }
}
