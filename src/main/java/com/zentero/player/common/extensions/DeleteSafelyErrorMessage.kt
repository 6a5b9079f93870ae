/*
 * Lazily yields an exception's detailed log string as the message for a failed delete.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString

internal class DeleteSafelyErrorMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String = e.toDetailedLogString()
}
