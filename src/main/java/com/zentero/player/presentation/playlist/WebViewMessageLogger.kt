package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

/**
 * Logs plain text at error level under the PlaylistFragment tag.
 */
internal object WebViewMessageLogger : (String) -> Unit {
    override fun invoke(msg: String) {
        createLog("PlaylistFragment", isError = true, message = WebViewMessageText(msg))
    }
}
