/*
 * Logs a UI refresh failure under the PlaylistFragment tag, saved to file, with the exception
 * details appended to a fixed prefix.
 */
package com.zentero.player.presentation.playlist

import util.LogMessages
import com.zentero.player.common.extensions.createLog

internal object RefreshUiErrorLogger : (@ParameterName("exception") Throwable) -> Unit {

    override operator fun invoke(exception: Throwable) {
        "PlaylistFragment".createLog(saveToFile = true) {
            LogMessages.appendErrorMessage(exception, StringBuilder("Refresh UI Error! "))
        }
    }
}
