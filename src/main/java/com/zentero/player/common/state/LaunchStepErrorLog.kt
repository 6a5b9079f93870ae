/*
 * Wraps a launch-step exception so that invoking it yields the exception's detailed log string.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.toDetailedLogString

internal class LaunchStepErrorLog(private val e: Exception) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
