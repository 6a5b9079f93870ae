package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.toDetailedLogString

/**
 * Formatting the throwable waits until the logger invokes this.
 */
internal class WebViewErrorDetailMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String =
        e.toDetailedLogString()
}
