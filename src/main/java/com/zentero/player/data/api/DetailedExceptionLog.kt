package com.zentero.player.data.api

import com.zentero.player.common.extensions.toDetailedLogString

/** Log message with detailed exception info (toDetailedLogString). */
private class DetailedExceptionLog(private val e: Exception) : () -> String {
    /**
     * Detailed formatting runs only when the logger invokes this provider.
     */
    override fun invoke(): String = e.toDetailedLogString()
}
