/*
 * Lazily yields an exception's detailed log string when the free storage size lookup fails.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString

internal class FreeStorageSizeErrorMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String = e.toDetailedLogString()
}
