package com.zentero.player.data.api

import app.text.TextUtils2

/** Log message when publish cannot proceed because not connected. */
private class NotConnectedLog(private val attempt: Int) : () -> String {
    /**
     * attempt is the number of the publish try that found no connection.
     */
    override fun invoke(): String = TextUtils2.appendIntAndChar(
        StringBuilder("Cannot publish, not connected (attempt "),
        attempt,
        ')'
    )
}
