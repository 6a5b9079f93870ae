/*
 * Logs a failed UI refresh as a debug entry tagged SetupFragment, with RefreshUiErrorMessage
 * building the text when the log call invokes it.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.createLog

private object RefreshUiErrorLogger : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        createLog("SetupFragment", isDebug = true, msgBlock = RefreshUiErrorMessage(exception))
    }
}
