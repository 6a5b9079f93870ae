/*
 * Success callback for the root check. It records a positive result and ignores the received
 * string.
 */
package com.zentero.player.presentation

import com.zentero.player.common.RootUtil

internal object RootCheckPassedHandler : (String) -> Unit {
    override fun invoke(input: String) {
        RootUtil.INTERNAL_ROOT_RESULT = true
    }
}
