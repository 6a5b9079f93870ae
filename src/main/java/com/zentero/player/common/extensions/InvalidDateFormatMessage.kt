/*
 * Lazy message with the rejected date text; a null exception message prints as "null".
 */
package com.zentero.player.common.extensions

private class InvalidDateFormatMessage(
    private val dateStr: String,
    private val e: Exception
) : () -> String {

    override fun invoke(): String =
        "Invalid date format: " + dateStr + ", error: " + e.message
}
