/*
 * Supplies, when invoked, the fixed message announcing that the WebView installation has started.
 */
package com.zentero.player.common.state

internal object InstallStartedLog : () -> String {
    override fun invoke() = "Please wait, WebView installation started.."
}
