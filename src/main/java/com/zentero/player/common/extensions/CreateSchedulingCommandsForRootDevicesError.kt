/*
 * Lazy log message holding a caught exception, formatted in detail only on invoke.
 */
package com.zentero.player.common.extensions

private class CreateSchedulingCommandsForRootDevicesError(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return with(MapperExtensions) { e.toDetailedLogString() }
    }
}
