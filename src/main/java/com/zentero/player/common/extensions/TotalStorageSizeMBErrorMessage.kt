/*
 * Lazily yields an exception's detailed log string when the total storage size lookup in MB fails.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString

internal class TotalStorageSizeMBErrorMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String = e.toDetailedLogString()
}
