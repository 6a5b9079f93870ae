package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

/**
 * Logs a throwable at error level under the PlaylistFragment tag.
 */
internal object WebViewErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        createLog("PlaylistFragment", isError = true, message = WebViewErrorDetailMessage(e))
    }
}
