package com.zentero.player.data.api

import strings.LogMessages

/** Log message when giving up publishing after max retries. */
internal class GivingUpPublishingLog(private val maxRetries: Int) : () -> String {
    /**
     * Wording differs from GivingUpLog, so publish failures and disconnects can be told apart.
     */
    override fun invoke(): String = LogMessages.appendIntAndString(
        StringBuilder("Giving up publishing after "),
        maxRetries,
        " attempts."
    )
}
