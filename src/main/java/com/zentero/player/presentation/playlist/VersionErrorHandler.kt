/*
 * Logs a failure of the WebView version shell command and formats it lazily through
 * VersionErrorMessage.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

internal object VersionErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        createLog(
            "PlaylistFragment", message = VersionErrorMessage(
                e
            )
        );
    }
}
