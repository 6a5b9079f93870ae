/*
 * Turns the captured exception into a detailed log string, but only when the function is invoked.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.toDetailedLogString

internal class SoftwareDetailedErrorLog(
    private val e: Exception,
) : () -> String {
    override fun invoke(): String {
        return e.toDetailedLogString()
    }
}
