/*
 * Builds publish-failure log text naming the topic, the attempt number and the exception's
 * message.
 */
package com.zentero.player.data.api

/** Log message when publish fails (paho exception). */
internal class FailedPublishLog(
    private val topic: String,
    private val attempt: Int,
    private val exception: Throwable?
) : () -> String {
    /**
     * A null exception or message makes the reason read "null".
     */
    override fun invoke(): String = StringBuilder()
        .append("Failed to publish to topic '")
        .append(topic)
        .append("' (attempt ")
        .append(attempt)
        .append("). Reason: ")
        .append(exception?.message)
        .toString()
}
