/*
 * Supplies log text for a failure while parsing an UPDATE_EXTENSION payload.
 */
package com.zentero.player.data.api

import strings.LogMessages

/** Log message when UPDATE_EXTENSION parsing throws. */
private class ParseErrorLog(private val e: Throwable) : () -> String {
    /**
     * Accepts any Throwable, not only Exception.
     */
    override fun invoke(): String = LogMessages.appendThrowableDetail(
        e,
        StringBuilder("UPDATE_EXTENSION parse error: ")
    )
}
