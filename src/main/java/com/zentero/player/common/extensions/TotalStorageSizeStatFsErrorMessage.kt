/*
 * Lazily yields an exception's detailed log string when reading total storage size through StatFs
 * fails.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString

internal class TotalStorageSizeStatFsErrorMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String = e.toDetailedLogString()
}
