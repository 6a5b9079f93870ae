package com.zentero.player.data.api

import strings.LogMessages

/** Log message when giving up after max retries while disconnected. */
private class GivingUpLog(private val maxRetries: Int) : () -> String {
    /**
     * maxRetries is reported as the attempt count reached while still disconnected.
     */
    override fun invoke(): String = LogMessages.appendIntAndString(
        StringBuilder("Giving up after "),
        maxRetries,
        " attempts (disconnected)."
    )
}
