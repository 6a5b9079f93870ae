/*
 * Lazy message for a clock-parsing failure: a fixed prefix plus the detailed exception text.
 */
package com.zentero.player.common.extensions

private class ExtractHourMinPLError(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return "Error when parsing clock: " + with(MapperExtensions) { e.toDetailedLogString() }
    }
}
