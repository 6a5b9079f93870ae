/*
 * Failure callback for the root check. It records a negative result in
 * RootUtil.INTERNAL_ROOT_RESULT and ignores the throwable.
 */
package com.zentero.player.presentation

import com.zentero.player.common.RootUtil

internal object RootCheckFailedHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        RootUtil.INTERNAL_ROOT_RESULT = false
    }
}
