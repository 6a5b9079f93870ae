/*
 * Lazily builds a log message for a failed MAC address lookup, appending the exception's detailed
 * log string.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString
import java.lang.Exception

internal class MacAddressErrorMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String = "Failed to get MAC Address ${e.toDetailedLogString()}"
}
