/*
 * Wraps an exception so its detailed log string is built only when the supplier is invoked.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.toDetailedLogString

private class HeartBeatDetailedErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String = e.toDetailedLogString()
}
