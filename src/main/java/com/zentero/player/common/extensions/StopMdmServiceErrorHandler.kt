/*
 * Error handler that records in shared RootUtil state that root is not available, then runs the
 * caller's callback.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.RootUtil

// Root is not available: remember that and report back
private class StopMdmServiceErrorHandler(private val result: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        RootUtil.INTERNAL_ROOT_RESULT = false
        result()
    }
}
