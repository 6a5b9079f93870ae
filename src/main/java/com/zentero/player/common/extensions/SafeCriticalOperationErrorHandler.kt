/*
 * A shared exception callback that discards whatever exception it receives.
 */
package com.zentero.player.common.extensions

internal object SafeCriticalOperationErrorHandler : ((Exception) -> Unit) {
    override fun invoke(log: Exception) {
        // intentionally ignores the exception
    }
}
