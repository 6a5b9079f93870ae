package com.zentero.player.data.api

/** Log message when UPDATE_EXTENSION payload is null. */
private object ExtensionPayloadNullLog : () -> String {
    /**
     * Holds no state, so a single instance is reused for each log.
     */
    override fun invoke(): String = "UPDATE_EXTENSION payload is null".toString()
}
