package com.zentero.player.data.api

import strings.LogMessages

/** Log message when message is too large to publish to topic (exceeds 256 KB). */
private class TopicTooLargeLog(
    private val topic: String,
    private val payloadSizeKb: Int
) : () -> String {
    /**
     * The 256 KB figure is message text only; this class checks no size.
     */
    override fun invoke(): String = LogMessages.appendIntAndString(
        StringBuilder()
            .append("Message too large to publish to topic '")
            .append(topic)
            .append("' ("),
        payloadSizeKb,
        " KB). Max limit is 256 KB. Skipping publish."
    )
}
