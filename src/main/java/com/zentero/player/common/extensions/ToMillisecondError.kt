/*
 * Returns a message fixed at construction, so callers can pass it lazily.
 */
package com.zentero.player.common.extensions

private class ToMillisecondError(private val errorMessage: String) : () -> String {
    override fun invoke(): String = errorMessage
}
