package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

internal object DialogSuppressionFailureLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // No isError argument, so createLog's default level applies, unlike WebViewErrorLogger.
        createLog(
            tag = "PlaylistFragment",
            message = DialogSuppressionFailureMessage(throwable)
        )
    }
}
