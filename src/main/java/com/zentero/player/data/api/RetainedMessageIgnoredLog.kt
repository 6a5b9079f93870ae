package com.zentero.player.data.api

/** Log message when a retained message is ignored. */
private class RetainedMessageIgnoredLog(private val topic: String) : () -> String {
    /**
     * Topic is captured at construction; the string is built only on invoke.
     */
    override fun invoke(): String = "Ignoring retained message on topic: $topic"
}
