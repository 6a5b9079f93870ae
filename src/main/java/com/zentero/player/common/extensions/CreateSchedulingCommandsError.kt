/*
 * Defers detailed exception formatting until the log message is requested.
 */
package com.zentero.player.common.extensions

private class CreateSchedulingCommandsError(private val e: Exception) : () -> String {
    override fun invoke(): String = with(MapperExtensions) { e.toDetailedLogString() }
}
