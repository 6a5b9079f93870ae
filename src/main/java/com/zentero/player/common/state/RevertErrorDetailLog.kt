/*
 * Wraps a revert failure so that invoking it yields the throwable's detailed log string.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.toDetailedLogString

internal class RevertErrorDetailLog(private val e: Throwable) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
