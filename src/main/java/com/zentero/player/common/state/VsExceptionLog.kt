/*
 * Wraps an exception from the VS update path so that invoking it yields its detailed log string.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.toDetailedLogString

internal class VsExceptionLog(private val e: Exception) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
