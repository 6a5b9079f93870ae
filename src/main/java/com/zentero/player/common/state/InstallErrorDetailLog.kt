/*
 * Wraps an install failure so that invoking it yields the throwable's detailed log string.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.toDetailedLogString

internal class InstallErrorDetailLog(private val t: Throwable) : () -> String {
    override fun invoke() = t.toDetailedLogString()
}
