/*
 * Holds a caught exception and formats it in detail only when invoked.
 */
package com.zentero.player.common.extensions

private class ParseMetaUrlError(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return with(MapperExtensions) { e.toDetailedLogString() }
    }
}
